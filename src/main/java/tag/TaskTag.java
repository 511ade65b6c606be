package tag;

/**
 * Marks which form of a follow-up task is meant where constructors take the same target.
 */
public class TaskTag {
}
