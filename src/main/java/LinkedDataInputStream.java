import java.io.DataInputStream;
import java.io.InputStream;

/**
 * A DataInputStream that is also a node of a doubly linked list of open streams, carrying a
 * resource name and an ID.
 */
public class LinkedDataInputStream extends DataInputStream
{
    public LinkedDataInputStream	stillAlivePrevious	= null;
    public LinkedDataInputStream	stillAliveNext		= null;

    private String			streamResourceName	= "";
    private long			streamID;


    public String getStreamName()
    {
	return streamResourceName;
    }

    public long getStreamID()
    {
	return streamID;
    }

    public LinkedDataInputStream( InputStream inputStream, String resourceName, long ID )
    {
	super( inputStream );

	streamResourceName	= resourceName;
	streamID		= ID;
    }

    // contrary to the close() method, this finalize one is automatically called
    //	by the garbage collector.

    protected void finalize() throws Throwable
    {
	// On collection the stream unlinks itself, so the list shrinks even for streams that were
	// never closed.
	DataInputStreamsManager.deleteFromStillAliveList( this );
    }

} //public class LinkedDataInputStream extends DataInputStream
