package history;

/**
 * One entry of the ride history.
 */
public class HistoryEntry {
}
