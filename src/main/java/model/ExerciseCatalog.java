package model;

import org.joda.time.DateTime;

/**
 * A day card of the plan as the screens use it; status 1 means done.
 */
public class ExerciseCatalog {

    public long id;
    public DateTime date;
    public int status;
    public int currentDay;

    public ExerciseCatalog(long id, DateTime date, int status, int currentDay) {
        this.id = id;
        this.date = date;
        this.status = status;
        this.currentDay = currentDay;
    }
}
