package dao.database;

/**
 * The workout of one day: its id (the day number), how many series and how many repetitions.
 */
public class WeiderSix {

    private Long id;
    private int series;
    private int repeat;

    public WeiderSix(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public int getSeries() {
        return series;
    }

    public void setSeries(int series) {
        this.series = series;
    }

    public int getRepeat() {
        return repeat;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }
}
