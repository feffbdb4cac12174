package com.galrodex.mtractioneventtracker;

public class TutorialCompleted extends AbstractEventTracker {
    /**
     *  Enum which contains Success flag.
     */
    public enum SuccessFlag {
        /**
         * Sent as the strings "TRUE" or "FALSE", not as a boolean.
         */
        TRUE,FALSE
    }

    /**
     * This constructor creates the event parameters.
     */
    public TutorialCompleted(String uId, SuccessFlag isSuc, String idf) {
        try {
            addParam("uId", uId);
            // A null isSuc is passed on as null, which omits it.
            addParam("isSuc", isSuc == null ? null : isSuc.name());
            addParam("idf", idf);
        } catch (Exception ex) {
        }
    }

    /**
     * Returns the name of this event.
     */
    @Override
    protected String getEventName() {
        return "Tutorial_Completed";
    }

}
