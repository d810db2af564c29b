import java.io.InputStream;

public class DataInputStreamsManager 
{
	//keep track of still alive instances to be closed if needed when minimizing the application
	//this is a double linked list
	private static LinkedDataInputStream stillAliveFirstElement = null;
	private static int countStillAlive = 0;
	
	public DataInputStreamsManager()
	{
		
	}
	
	/**
	 * Picks the smallest stream ID not held by any live entry, counting up from 0 and rescanning
	 * the whole list for each candidate. With IDs 0, 1 and 3 alive, the result is 2.
	 */
	public static LinkedDataInputStream createNewDataInputStream(InputStream inputStream, String name)
    {
		LinkedDataInputStream dart = null;
		//find the first streamID available (in order to access it)
		boolean searchingForFirstFreeStreamID = true;
		long streamID = 0;//first value to watch for
		while(searchingForFirstFreeStreamID)
		{
			//look if the streamID is available
			boolean streamIDAvailable = true;
			dart = stillAliveFirstElement;
			while(streamIDAvailable && dart != null)
			{
				if(dart.getStreamID() == streamID)
				{
					streamIDAvailable = false;
				}
				dart = dart.stillAliveNext;
			}
			if(streamIDAvailable)//available
				searchingForFirstFreeStreamID = false;
			else//ID already used
				streamID++;
		}
		//pick that ID
		LinkedDataInputStream dataInputStream = new LinkedDataInputStream(inputStream, name, streamID);
		addToStillAliveList(dataInputStream);
		return dataInputStream;
    }
	
	/**
	 * Pushes at the head, so the list runs from newest to oldest. Every successful add raises the
	 * count by one.
	 */
	private static void addToStillAliveList(LinkedDataInputStream dataInputStream)
	{
		if(stillAliveFirstElement != null)
		{
			stillAliveFirstElement.stillAlivePrevious = dataInputStream;
			dataInputStream.stillAliveNext = stillAliveFirstElement;
		}
		stillAliveFirstElement = dataInputStream;
		countStillAlive++;
	}
	
	/**
	 * Matches by stream ID rather than by reference, so any instance carrying a listed ID removes
	 * that entry. An unknown ID leaves both the list and the count unchanged.
	 */
	public static void deleteFromStillAliveList(LinkedDataInputStream sound)
	{
		//find the instance
		LinkedDataInputStream selection = null;
		LinkedDataInputStream dart = stillAliveFirstElement;
		while(selection == null && dart != null)
		{
			if(dart.getStreamID() == sound.getStreamID())
				selection = dart;
			dart = dart.stillAliveNext;
		}

		if(selection != null)
		{
			if(stillAliveFirstElement == selection)
			{
				stillAliveFirstElement = selection.stillAliveNext;
				if(selection.stillAliveNext != null)
					selection.stillAliveNext.stillAlivePrevious = null;
			}
			else
			{
				selection.stillAlivePrevious.stillAliveNext = selection.stillAliveNext;
				if(selection.stillAliveNext != null)
					selection.stillAliveNext.stillAlivePrevious = selection.stillAlivePrevious;
			}
			countStillAlive--;
		}
	}
	
	/**
	 * Each System.gc call is only a request that the VM may ignore. The head is returned no matter
	 * what those requests do.
	 */
	public static LinkedDataInputStream getStillAliveFirstElement()
	{
		System.gc();
		System.gc();
		System.gc();
		return stillAliveFirstElement;
	}
	
	public static int getCountStillAlive()
	{
		return countStillAlive;
	}
}
