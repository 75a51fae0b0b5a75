package model;

/**
 * One of the six exercises: the name of its drawable, its title and its description.
 */
public class ExerciseItem {

    public String imageName;
    public String title;
    public String description;

    public ExerciseItem(String imageName, String title, String description) {
        this.imageName = imageName;
        this.title = title;
        this.description = description;
    }
}
