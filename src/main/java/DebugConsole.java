/**
 * Filters debug output by category: each i..._ constant is its own bit, and the enable and disable
 * methods edit one shared static bit set. debug, warning and stackTrace print through ConstsMacros
 * only when the given type's bit is on, while error always prints.
 */
public final class DebugConsole 
{
	//	Debug
	public static final int iMessenger_				= 0x00000001;
	public static final int iRecorder_				= 0x00000002;
	public static final int iInputManager_			= 0x00000004;
	public static final int iCamera_				= 0x00000008;
	
	public static final int iCrashEngine_			= 0x00000010;
	public static final int iCrashGameObject_		= 0x00000020;
	public static final int iCrash_					= 0x00000040;
	public static final int iEnemy_					= 0x00000080;
	public static final int iLoader_				= 0x00000100;
	public static final int iBoss_					= 0x00000200;
	public static final int iRandom_				= 0x00000400;
	
	public static final int iProjectileDestroy_		= 0x00000800;
	public static final int iBears_					= 0x00001000;
	
	public static final int iPlatforms_				= 0x00002000;
	public static final int iSounds_				= 0x00004000;

	//Message types enabling
	private static int iEnabledTypesBitSet_ = 0;	
	public static void setEnabledMessageTypes(int iTypes)
	{
		iEnabledTypesBitSet_ = iTypes;
	}
	
	public static void enableMessageType(int iType)
	{
		iEnabledTypesBitSet_ |= iType;
	}
	
	public static void disableMessageType(int iType)
	{
		// Clearing with the complement leaves the other bits alone; for example, set 0x6 and
		// disable 0x2 to get 0x4.
		iEnabledTypesBitSet_ &= (~iType);
	}
	
	//messages can be debug,warning, error, stack
	//debug, warning and stack are enabled one by one
	//error is enabled always
	
	public static void debug(int iType, String sMessage)
	{
		if(isEnabled(iType))
			ConstsMacros.trace_dbg(sMessage);
	}
	
	public static void warning(int iType, String sMessage)
	{
		if(isEnabled(iType))
			ConstsMacros.trace_warning(sMessage);
	}
	
	public static void error(int iType, String sMessage)
	{
		ConstsMacros.trace_error(sMessage);
	}
	
	public static void stackTrace(int iType)
	{
		if(isEnabled(iType))
		{
			// Throwing and catching a fresh exception prints the current call stack without
			// interrupting the caller.
			try {
	            throw new Exception();
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	    }
	}
		
	public static boolean isEnabled(int iType)
	{
		// A mask combining several types passes if any one of them is enabled.
		return ((iType & iEnabledTypesBitSet_) > 0);
	}
}
