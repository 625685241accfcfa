package com.alterel.scan;

import com.alterel.util.SqliteSession;
import com.cynorix.data.SecondaryHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads rule rows of two text columns (a path relative to the storage root and its text) from the
 * engine's "other" rule database; empty when the database cannot be opened.
 */
final class OtherRules {

    static List<String[]> read(String sql) {
        List<String[]> rules = new ArrayList<String[]>();
        SecondaryHolder holder = SecondaryHolder.getInstance();
        SqliteSession session = holder.acquire();
        if (session == null) {
            return rules;
        }
        try {
            SqliteSession.CursorQuery cursor = session.createQuery(sql);
            if (cursor != null) {
                try {
                    if (cursor.execute() == 1) {
                        do {
                            rules.add(new String[] {cursor.getString(0), cursor.getString(1)});
                        } while (cursor.step() == 1);
                    }
                } finally {
                    cursor.closeCursor();
                }
            }
        } finally {
            holder.release(session);
        }
        return rules;
    }
}
