/**
 * Node of a circular doubly linked free list used by ObjectPool; every instance takes a unique id
 * from a static counter. Subclasses supply clone so the pool can grow, and releaseDatas and
 * release to clear an element's contents.
 */
public abstract class ObjectPoolElement
{
    protected ObjectPoolElement rPrevObject_;
    protected ObjectPoolElement rNextObject_;
    public int iObjectId_;

    private static int iNextFreeId_ = 0;

    protected ObjectPoolElement()
    {
        iObjectId_ = iNextFreeId_;
        iNextFreeId_++;
    }

    /**
     * Inserts this element right after the given one.
     */
    public void linkAfter(ObjectPoolElement rPreviousObject)
    {
        rPrevObject_ = rPreviousObject;
        rNextObject_ = rPreviousObject.rNextObject_;

        // Must run before the next line, since it still needs the old successor of
        // rPreviousObject.
        rPreviousObject.rNextObject_.rPrevObject_ = this;
        rPreviousObject.rNextObject_ = this;
    }

    /**
     * Remove the element from the pool list.
     */
    public void unLink()
    {
        rPrevObject_.rNextObject_ = rNextObject_;
        rNextObject_.rPrevObject_ = rPrevObject_;
    }

    /**
     * Duplicates object structure.
     */
    protected abstract ObjectPoolElement clone();

    protected abstract void releaseDatas();
    public abstract void release();
}
