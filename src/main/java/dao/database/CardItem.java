package dao.database;

import java.util.Date;

/**
 * One day of the plan as stored: its id, date, status (1 done, 0 not done) and day number.
 */
public class CardItem {

    private Long id;
    private Date date;
    private int status;
    private int currentDay;

    public CardItem(Long id, Date date, int status, int currentDay) {
        this.id = id;
        this.date = date;
        this.status = status;
        this.currentDay = currentDay;
    }

    public Long getId() {
        return id;
    }

    public Date getDate() {
        return date;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCurrentDay() {
        return currentDay;
    }
}
