/**
 * A trigger zone that hands a patrol setup to every object whose link id equals sTargetId_. When
 * loading completes it sets those objects' patrol type to 3, and when enabled it turns on
 * configuration 1024 on them and copies its own byPatrolType_. Events 600 and 1001 map to bits 1
 * and 2, all others to 0.
 */
public class MovePathTriggerZone extends TriggerZone
{
    public byte byPatrolType_;
    public short sTargetId_;

    public int loadObjectSettings(final int iObjectId, final int iBank, final int x, final int y, final short [] WorldProperties)
    {
        super.loadObjectSettings_Common(iObjectId,iBank,x,y,WorldProperties);

        // Exactly three world properties are expected; index 2 is the target link id, and the
        // method returns -1.
        ConstsMacros.assert_((int)(WorldProperties.length) == (3), "CrashGameObject.loadMovePathTriggerZone => Invalid Move Path Trigger Zone property number.");
        
        // 2 : target id
        sTargetId_ = WorldProperties[2];


        return -1;
    }

    protected void disable()
    {
    }

    protected void enable()
    {
        // Scans the whole list from its head on each call, so every matching object is updated,
        // not only the first.
        CrashGameObject rObject = CrashGameObject.getListHead(true);
        while (rObject != null)
        {
            if (rObject.sLinkId_ == sTargetId_)
            {
                rObject.enableConfiguration(1024);
                rObject.byPatrolType_ = byPatrolType_;
            }

            rObject = rObject.nextLowerToUpperObject();
        }
    }

    public long mapEvent(final short sEvent)
    {
        long iEventMapping = 0;
        
        switch (sEvent){
    
            case 600:
                iEventMapping = 1L;
            break;
    
            case 1001:
                iEventMapping = 2L;
            break;
    
            default : break;
        }
        
        return iEventMapping;
    }


    public void handleEnabledEvent(final short sEvent)
    {
        super.handleEnabledEvent(sEvent);
    }

    public void completeObject()
    {
        CrashGameObject rObject = CrashGameObject.getListHead(true);
        while (rObject != null)
        {
            if (rObject.sLinkId_ == sTargetId_)
            {
                rObject.byPatrolType_ = 3;
            }

            rObject = rObject.nextLowerToUpperObject();
        }
    }
    
}
