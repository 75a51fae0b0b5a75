/*
 * Reads and writes day cards in the card table of AppDatabase, turning each row into a CardItem.
 * Every read goes through query, which depends on COLUMNS listing id, date, status and current_day
 * in that order. toValues does the reverse mapping for both saveCard and updateCard. Dates are
 * stored as epoch milliseconds and rebuilt as Date objects on the way out.
 */
package storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import dao.database.CardItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Stores the day cards of the plan, one row a day, keyed by id.
 */
public class CardDatabase {

    /**
     * query reads each row by position 0 to 3, so adding or reordering a column here means
     * changing query too.
     */
    private static final String COLUMNS = "SELECT id, date, status, current_day FROM card";

    public static long getCardCount(Context context) {
        try (Cursor cursor = AppDatabase.get(context).query("SELECT COUNT(*) FROM card")) {
            cursor.moveToFirst();
            // COUNT(*) yields exactly one row, so moveToFirst always lands on it; an empty table
            // gives 0.
            return cursor.getLong(0);
        }
    }

    public static List<CardItem> getAllCards(Context context) {
        return query(context, COLUMNS + " ORDER BY current_day", new Object[0]);
    }

    public static CardItem getCard(Context context, long id) {
        List<CardItem> cards = query(context, COLUMNS + " WHERE id = ?", new Object[]{id});
        // Only the first matching row is kept; an unknown id gives null.
        return cards.isEmpty() ? null : cards.get(0);
    }

    public static boolean hasCard(Context context, long id) {
        return getCard(context, id) != null;
    }

    /**
     * Returns null when no card has this day number.
     */
    public static CardItem getCardForDay(Context context, int day) {
        List<CardItem> cards = query(context, COLUMNS + " WHERE current_day = ?", new Object[]{day});
        // If several cards share a day number, the first row returned wins, since no order is
        // requested.
        return cards.isEmpty() ? null : cards.get(0);
    }

    /**
     * Inserts the card, or replaces the one with the same id.
     */
    public static void saveCard(Context context, CardItem card) {
        AppDatabase.get(context).insert("card", SQLiteDatabase.CONFLICT_REPLACE, toValues(card));
    }

    public static void updateCard(Context context, CardItem card) {
        // Unlike saveCard, this writes nothing when no row has the card's id.
        AppDatabase.get(context).update("card", SQLiteDatabase.CONFLICT_NONE, toValues(card), "id = ?", new Object[]{card.getId()});
    }

    public static void reset(Context context) {
        // A null where clause deletes every row of the table.
        AppDatabase.get(context).delete("card", null, null);
    }

    private static ContentValues toValues(CardItem card) {
        ContentValues values = new ContentValues();
        values.put("id", card.getId());
        // Milliseconds since the epoch; query rebuilds the value with new Date(long). A null date
        // throws here.
        values.put("date", card.getDate().getTime());
        values.put("status", card.getStatus());
        values.put("current_day", card.getCurrentDay());
        return values;
    }

    private static List<CardItem> query(Context context, String sql, Object[] args) {
        List<CardItem> cards = new ArrayList<>();
        try (Cursor cursor = AppDatabase.get(context).query(sql, args)) {
            while (cursor.moveToNext()) {
                // Columns are read by index, in the order COLUMNS lists them.
                cards.add(new CardItem(cursor.getLong(0), new Date(cursor.getLong(1)), cursor.getInt(2), cursor.getInt(3)));
            }
        }
        return cards;
    }
}
