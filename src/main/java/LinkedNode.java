/**
 * Base for nodes of a doubly linked list that count their instances; insertAfter and unlink
 * dereference both neighbours, so links must never be null.
 */
public abstract class LinkedNode {
	protected LinkedNode prev, next;

	// nombre d'instances créées
	private static int count = 0;

	protected LinkedNode() {
		count += 1;
	}

	public final void insertAfter(LinkedNode object) {
		this.prev = object;
		this.next = object.next;
		object.next.prev = this;
		object.next = this;
	}

	public final void unlink() {
		prev.next = next;
		next.prev = prev;
	}

	protected abstract LinkedNode copy();
}
