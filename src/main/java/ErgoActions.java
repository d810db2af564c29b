/**
 * Bit masks for keypad input, one distinct bit per key, so several keys can be OR-ed into one int
 * and each tested with AND; the twelve number-pad keys take bits 0 to 11.
 */
public final class ErgoActions
{
	public static final int	iKinputNumPad0_				= 0x00000001;
	public static final int	iKinputNumPad1_				= 0x00000002;
	public static final int	iKinputNumPad2_				= 0x00000004;
	public static final int iKinputNumPad3_				= 0x00000008;
	public static final int iKinputNumPad4_				= 0x00000010;
	public static final int iKinputNumPad5_				= 0x00000020;
	public static final int iKinputNumPad6_				= 0x00000040;
	public static final int iKinputNumPad7_				= 0x00000080;
	public static final int iKinputNumPad8_				= 0x00000100;
	public static final int iKinputNumPad9_				= 0x00000200;
	public static final int iKinputNumPadPound_			= 0x00000400;
	public static final int iKinputNumPadStar_			= 0x00000800;

	/**
	 * Directions, fire and the softkeys continue upward from bit 12: Ok 12, Cancel 13, Fire 14,
	 * Left 15, Right 16, Up 17, Down 18.
	 */
	public static final int	iKinputDPadDown_			= 0x00040000;
	public static final int iKinputDPadUp_				= 0x00020000;
	public static final int iKinputDPadLeft_			= 0x00008000;
	public static final int iKinputDPadRight_			= 0x00010000;
	public static final int iKinputDPadFire_			= 0x00004000;
    public static final int iKinputSoftkeysOk_          = 0x00001000;
	public static final int iKinputSoftkeysCancel_		= 0x00002000;
	public static final int iKinputSoftkeysClear_		= 0x00000000;
}
