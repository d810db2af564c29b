/**
 * Holds one fixed set of input tables per screen context and installs one set on request. Each set
 * has a raw key-code array, an event array of the same length, an unrepeatable bitset and a repeat
 * mode. setGlobalKeymap picks a set by a KeymapList id and passes it to
 * InputManager.setKeyMapping. That method keeps the event array for handleInputs and hands the key
 * array, repeat mode and bitset to GameLoop.
 */
public final class Keymaps
{
    /**
     * These ids are the case labels setGlobalKeymap switches on, and each one selects one group of
     * tables below.
     */
    public static final class KeymapList
    {
        public static final byte byMenu_            = 0;
        public static final byte byGhostCamera_     = 1;
        public static final byte byElementalSelector_ = 2;
        public static final byte byMinimap_         = 3;
        public static final byte byTextPrompt_      = 4;
        public static final byte byEndMessage_      = 5;
    }

//-----------------------------------------------------------------------------
//   KEYMAP DATAS
//-----------------------------------------------------------------------------

    /* ------------------ Menu keymap ------------------ */
    protected static final int[] iarrkeyMappingMenu_         = { 131076, 262400, 20512, 8192, 2048, 1024, 0 };
    /**
     * Entry i is the event that InputManager.handleInputs queues when action i arrives, so this
     * array must have the same length as iarrkeyMappingMenu_ (7 and 7). If the lengths differ, the
     * assert in setKeyMapping fails. An action index of 7 or more is logged and dropped, not
     * queued.
     */
    protected static final short[] sarrTriggerMappingMenu_   = { 400,
                                                                 403,
                                                                 404,
                                                                 405,
                                                                 300,
                                                                 301,
                                                                 406 };

    /**
     * Passed unchanged to GameLoop.inpSetActionsWithNoRepeat; a value of 0 sets no bit.
     */
    protected static final int iUnrepeatableBitSetMenu_      = 0;
    protected static final byte byRepeatModeMenu_            = 0;

    /* --------------- Ghost camera keymap ----------------- */
    protected static final int[] iarrkeyMappingGhostCamera_         = { 131076, 262400, 32784, 65600, 128, 2048, 4096 };
    /**
     * The ghost camera arrays pair 7 keys with 7 events, so the length assert holds.
     */
    protected static final short[] sarrTriggerMappingGhostCamera_   = { 108,
                                                                        107,
                                                                        105,
                                                                        106,
                                                                        110,
                                                                        300,
                                                                        113    };

    /**
     * This is one of only two non-zero unrepeatable bitsets here, the other being the text
     * prompt's 32, and it goes to GameLoop as is.
     */
    protected static final int iUnrepeatableBitSetGhostCamera_      = 2176;
    protected static final byte byRepeatModeGhostCamera_            = 2;

    /* ------------------ Elemental selector keymap ------------------ */
    protected static final int[] iarrkeyMappingElementarSelect_         = { 131076, 262400, 32784, 65600, 16416, 1024, 4096, 8192 };
    /**
     * The elemental selector arrays pair 8 keys with 8 events. Indices 4 and 5 both hold 1104, so
     * two different keys queue the same event.
     */
    protected static final short[] sarrTriggerMappingElementarSelect_   = { 1101,
                                                                            1100,
                                                                            1102,
                                                                            1103,
                                                                            1104,
                                                                            1104,
                                                                            113,
                                                                            119   };
    protected static final int iUnrepeatableBitSetElementarSelect_      = 0;
    protected static final byte byRepeatModeElementarSelect_            = 0;

    /* ------------------ Minimap keymap ------------------ */
    protected static final int[] iarrkeyMappingMinimap_         = { 131076, 262400, 32784, 65600, 16416, 4096 };
    /**
     * The minimap arrays pair 6 keys with 6 events.
     */
    protected static final short[] sarrTriggerMappingMinimap_   = { 1302,
                                                                    1303,
                                                                    1300,
                                                                    1301,
                                                                    1304,
                                                                    113    };

    protected static final int iUnrepeatableBitSetMinimap_      = 0;
    protected static final byte byRepeatModeMinimap_            = 0;


    /* ------------------ Text Prompts keymap ------------------ */
    public static final int[] iarrkeyMappingTextPrompt_
                                            = {
                                                16416,
                                                4096,
                                                8192
                                            };
    public static final int[] iarrkeyMappingEndMessage_        = {20512};

    /**
     * These 3 events pair by index with the 3 codes in iarrkeyMappingTextPrompt_.
     */
    public static final short[] sarrTriggerMappingTextPrompt_   = { 111,
                                                                    121,
                                                                    123
                                                                  };

    public static final int iUnrepeatableBitSetTextPrompt_      = 32;
    public static final byte byRepeatModeTextPrompt_            = 0;




/*******************************************************************************************/
// Global keymaps

    // Select the current keymap.
    public static void setGlobalKeymap( final byte byKeymap )
    {
        // The switch has no default, so an id outside 0..5 installs nothing and leaves the
        // previous mapping in InputManager and GameLoop.
        switch( byKeymap )
        {
            case KeymapList.byMenu_:
                // setKeyMapping replaces InputManager's event table, then sets GameLoop's key
                // mapping, repeat mode and no-repeat bitset in that order. It leaves the crash
                // dash state as it was, since only setCurrentKeyMapForCrash changes that.
                InputManager.setKeyMapping( iarrkeyMappingMenu_, sarrTriggerMappingMenu_, iUnrepeatableBitSetMenu_, byRepeatModeMenu_ );
                break;

            case KeymapList.byGhostCamera_:
                InputManager.setKeyMapping( iarrkeyMappingGhostCamera_, sarrTriggerMappingGhostCamera_, iUnrepeatableBitSetGhostCamera_, byRepeatModeGhostCamera_ );
                break;

            case KeymapList.byElementalSelector_:
                InputManager.setKeyMapping( iarrkeyMappingElementarSelect_, sarrTriggerMappingElementarSelect_, iUnrepeatableBitSetElementarSelect_, byRepeatModeElementarSelect_ );
                break;

            case KeymapList.byMinimap_:
                InputManager.setKeyMapping( iarrkeyMappingMinimap_, sarrTriggerMappingMinimap_, iUnrepeatableBitSetMinimap_, byRepeatModeMinimap_ );
                break;

            case KeymapList.byTextPrompt_:
                InputManager.setKeyMapping( iarrkeyMappingTextPrompt_, sarrTriggerMappingTextPrompt_, iUnrepeatableBitSetTextPrompt_, byRepeatModeTextPrompt_ );
                break;

            case KeymapList.byEndMessage_:
                // The end-message id installs the menu tables, so on that screen keys produce the
                // same events as on the menu.
                InputManager.setKeyMapping( iarrkeyMappingMenu_, sarrTriggerMappingMenu_, iUnrepeatableBitSetMenu_, byRepeatModeMenu_ );
                break;
        }

    }
//-----------------------------------------------------------------------------


}

// vim:fdm=marker
