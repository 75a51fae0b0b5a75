/*
 * Converts between the ExerciseCatalog model and the CardItem record field for field, turning the
 * Joda date into a Date one way and wrapping it in a new DateTime the other.
 */
package app.util;

import dao.database.CardItem;

import model.ExerciseCatalog;

import org.joda.time.DateTime;

public class CardMapper {

    public static CardItem toCardItem(ExerciseCatalog model) {
        return new CardItem(model.id, model.date.toDate(), model.status, model.currentDay);
    }

    public static ExerciseCatalog toModel(CardItem cardItem) {
        return new ExerciseCatalog(cardItem.getId(), new DateTime(cardItem.getDate()), cardItem.getStatus(), cardItem.getCurrentDay());
    }
}
