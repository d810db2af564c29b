/**
 * Declares an empty final class that holds no state and defines no behavior.
 */
public final class ProtoWorld 
{
}
