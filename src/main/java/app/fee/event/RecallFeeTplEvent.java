package app.fee.event;

/** Posted when the user comes back to a fee page whose quote may have changed: the open window quotes again. */
public class RecallFeeTplEvent {
}
