/**
 * The free list is a circular doubly linked ring with rFirstObject_ as its sentinel. The sentinel
 * is never handed out; it is only cloned to make new elements.
 */
public class ObjectPool
{
    private ObjectPoolElement rFirstObject_;
    private int iNbBaseObjects_;
    private int iDeltaPoolSize_;

    public ObjectPool(ObjectPoolElement rParameterObject, int iBaseNbElements, int iDeltaSize)
    {
        rFirstObject_ = rParameterObject;
        rFirstObject_.rPrevObject_ = rFirstObject_;
        rFirstObject_.rNextObject_ = rFirstObject_;

        for (int i = 0; i < iBaseNbElements; i++)
        {
            ObjectPoolElement newElement = rFirstObject_.clone();
            newElement.linkAfter(rFirstObject_);
        }

        iNbBaseObjects_ = iBaseNbElements;
        iDeltaPoolSize_ = iDeltaSize;
    }

    /**
     * Returns the next free object in pool.
     */
    public ObjectPoolElement getObject()
    {
        // Increase pool size as needed
        if (rFirstObject_.equals(rFirstObject_.rNextObject_))
            for (int i = 0; i < iDeltaPoolSize_; i++)
            {
                // An empty ring (sentinel linked to itself) grows by iDeltaPoolSize_ clones before
                // one is taken.
                ObjectPoolElement newElement = rFirstObject_.clone();
                newElement.linkAfter(rFirstObject_);
            }

        ObjectPoolElement newObject = rFirstObject_.rNextObject_;
        // A handed-out object is unlinked and cannot be reached from the pool until it is
        // released.
        newObject.unLink();

        return newObject;
    }

    /**
     * Release the object (add it to the free list).
     */
    public void releaseObject(ObjectPoolElement rObject)
    {
        // Released objects go to the front, so the next getObject returns the last one released.
        rObject.linkAfter(rFirstObject_);
    }

    /**
     * Reset pool to its initial size.
     */
    public void resetPool()
    {
    	ObjectPoolElement rCurObject = rFirstObject_.rNextObject_;
        // Counting starts at 1 because rCurObject already is the first free element. With base 3
        // and 5 free, the walk stops on the third, and the last two are released and cut off.
        int iCount = 1;
        while ((iCount < iNbBaseObjects_) && (!rFirstObject_.equals(rCurObject)))
        {
            iCount++;
            rCurObject = rCurObject.rNextObject_;
        }

        // Pool reached its basic size
        if ((iCount == iNbBaseObjects_) && (!rFirstObject_.equals(rCurObject)))
        {
        	// Reached only when at least iNbBaseObjects_ objects are free; otherwise nothing is
        	// trimmed.
        	ObjectPoolElement rPreviousIteratedObject = rCurObject;
        	rCurObject = rPreviousIteratedObject.rNextObject_;

        	// For all remaining objects (after basic size objects)
            while (!rFirstObject_.equals(rCurObject))
            {
                rCurObject.releaseDatas();
                rCurObject = rCurObject.rNextObject_ ;
            }
            rPreviousIteratedObject.rNextObject_ = rFirstObject_;
            rFirstObject_.rPrevObject_ = rPreviousIteratedObject;
        }
    }

    /**
     * Reset pool i.e. make it considered as empty (all objects are considered to be dead).
     */
    public void clearPool()
    {
        // Only free elements are visited. Objects currently handed out are left alone and are not
        // relinked.
        ObjectPoolElement rCurObject = rFirstObject_.rNextObject_;
        while (!rFirstObject_.equals(rCurObject))
        {
            rCurObject.releaseDatas();
            rCurObject = rCurObject.rNextObject_;
        }

        rFirstObject_.rPrevObject_ = rFirstObject_;
        rFirstObject_.rNextObject_ = rFirstObject_;
    }

    public void printPoolList()
    {
    }
}
