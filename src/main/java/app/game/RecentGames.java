/*
 * Keeps a list of up to 100 played games in Preferences, most recent first. One key holds the game
 * labels joined by '|'. Each game also has a detail record and a saved state under keys built from
 * its label. The index is read on the first record or getEntries call, while an entry's details
 * load only when getEntries or the duplicate check in record needs them. record moves a changed
 * game to the front and rewrites its records and the index, trimming the oldest entries beyond the
 * limit.
 */
package app.game;

import com.badlogic.gdx.Preferences;

import java.util.ArrayList;

import app.common.util.StringUtils;
import app.calendar.Board;

public class RecentGames {
    private static final String PREF_RECENT_IX = "REC_IX";
    /**
     * For a label "g12" the detail key is "RECIX_g12" and the state key is "RECGS_g12".
     */
    private static final String PREF_RECENT_DETAIL = "RECIX_";
    private static final String PREF_RECENT_STATE = "RECGS_";

    private static final String TOKEN_SAVEDATA = "SDv1";
    private static final int MAX_LIST = 100;

    private final GameContext game;

    /**
     * Set once loadIndex has run; until then entries is empty.
     */
    private boolean loaded = false;
    private ArrayList<RecentEntry> entries = null;

    /**
     * A linear search that returns the first entry whose key equals label, or -1 if there is none.
     */
    private int indexOf(String label) {
        for (int i = 0; i < entries.size(); i++) {
            if ((entries.get(i).key).equals(label))
                return i;
        }
        return -1;
    }

    public static class RecentEntry {
        /**
         * Marks that the detail record has been read, so loadEntry runs at most once for each
         * entry.
         */
        public boolean loaded = false;
        public String key = "";
        public int puzzleSeed = 0;
        public int date = 0;
        public int time = 0;
        public int difficulty = 0;
        public String tag = "";
        public String result = "";

        public RecentEntry() {
        }

        /**
         * Used by loadIndex: only the key is known until the details are loaded.
         */
        public RecentEntry(String label) {
            loaded = false;
            key = label;
        }

        public void load(Preferences prefs) {
            loadEntry(this, prefs);
        }
    }

    public RecentGames(GameContext game) {
        this.game = game;
        entries = new ArrayList<RecentEntry>();
        loaded = false;
    }

    public static String loadGameState(String gameId, Preferences prefs) {
        String result = "";
        if (!StringUtils.isEmpty(gameId)) {
            // libGDX Preferences.getString returns "" for a missing key, so an unknown id also
            // gives "".
            result = prefs.getString(PREF_RECENT_STATE + gameId);
        }
        return result;
    }

    /**
     * The record format is SDv1|key|seed|date|time|difficulty|tag|result|. A record whose token or key
     * does not match is skipped, leaving the defaults.
     */
    private static void loadEntry(RecentEntry entry, Preferences prefs) {
        // The flag is set first, so a missing or rejected record still counts as loaded and is not
        // read again.
        entry.loaded = true;
        String data = prefs.getString(PREF_RECENT_DETAIL + entry.key);
        if (!StringUtils.isEmpty(data)) {
            String[] parts = StringUtils.splitLimit(data, '|', 8);
            if (parts == null || parts.length <= 0 || parts[0].equals(TOKEN_SAVEDATA) == false
                    || parts[1].equals(entry.key) == false)
                parts = null;
            if (parts != null) {
                entry.puzzleSeed = StringUtils.toInt(parts[2]);
                entry.date = StringUtils.toInt(parts[3]);
                entry.time = StringUtils.toInt(parts[4]);
                entry.difficulty = StringUtils.toInt(parts[5]);
                entry.tag = parts[6];
                entry.result = parts[7];
            }
        }
    }

    private void loadIndex() {
        entries = new ArrayList<RecentEntry>();
        loaded = true;
        String ids = game.getPrefs().getString(PREF_RECENT_IX);
        if (!StringUtils.isEmpty(ids)) {
            String[] parts = StringUtils.split(ids, '|');
            if (!(parts == null || parts.length <= 0)) {
                // Only the first 100 labels are taken; any extra labels in the stored index are
                // ignored.
                for (int i = 0; i < Math.min(parts.length, MAX_LIST); i++) {
                    String key = parts[i];
                    if (!StringUtils.isEmpty(key))
                        entries.add(new RecentEntry(key));
                }
            }
        }
    }

    private void saveEntry(RecentEntry entry, GameState state) {
        Preferences prefs = game.getPrefs();
        // Writes the fields in the order loadEntry reads them back, with a trailing '|' after the
        // result.
        prefs.putString(PREF_RECENT_DETAIL + entry.key, TOKEN_SAVEDATA
                + '|'
                + entry.key
                + '|'
                + entry.puzzleSeed
                + '|'
                + entry.date
                + '|'
                + entry.time
                + '|'
                + entry.difficulty
                + '|'
                + entry.tag
                + '|'
                + entry.result
                + '|');
        // The state is stored under its own key, so loadGameState can fetch it by id without
        // parsing the detail record.
        prefs.putString(PREF_RECENT_STATE + entry.key, state.toSaveString());
        prefs.flush();
    }

    private void saveIndex() {
        Preferences prefs = game.getPrefs();
        // Entries are dropped from the end, which holds the oldest games, and their detail and
        // state keys are removed too. With 101 entries, one is removed.
        while (entries.size() > MAX_LIST) {
            String key = entries.get(entries.size() - 1).key;
            if (!StringUtils.isEmpty(key)) {
                prefs.remove(PREF_RECENT_DETAIL + key);
                prefs.remove(PREF_RECENT_STATE + key);
            }
            entries.remove(entries.size() - 1);
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < entries.size(); i++) {
            if (i > 0)
                builder.append('|');
            builder.append(entries.get(i).key);
        }
        // Keys a, b and c are stored as "a|b|c".
        prefs.putString(PREF_RECENT_IX, builder.toString());
        prefs.flush();
    }

    public void record(GameState state, String tag) {
        if (!loaded)
            loadIndex();
        if (state == null)
            return;
        // States that report isReady are not recorded.
        if (state.isReady())
            return;

        String label = state.getLabel();
        int ix = indexOf(label);

        String result = state.board.encode();

        if (ix >= 0) {
            RecentEntry existing = entries.get(ix);
            if (!existing.loaded)
                existing.load(game.getPrefs());
            // If the board encoding is unchanged, nothing is written and the entry keeps its place
            // in the list.
            if (existing.result.equals(result))
                return;
            // The old position is removed and the entry is added again at the front, so each label
            // appears only once.
            entries.remove(ix);
        }

        RecentEntry entry = new RecentEntry();
        entry.loaded = true;

        entry.key = label;
        entry.puzzleSeed = state.puzzleSeed;
        entry.date = Board.today();
        entry.time = Board.currentTimeKey();
        entry.difficulty = state.difficulty;
        entry.tag = tag;
        entry.result = result;
        entries.add(0, entry);

        saveEntry(entry, state);
        // The entry's records are saved before the index, and the index save then trims anything
        // past 100.
        saveIndex();
    }

    public void forget(String gameId) {
        // This works on the in-memory list only. If the index has not been loaded yet, nothing is
        // found and nothing is removed.
        int ix = indexOf(gameId);
        if (ix < 0 || ix >= entries.size())
            return;
        entries.remove(ix);
        Preferences prefs = game.getPrefs();
        prefs.remove(PREF_RECENT_DETAIL + gameId);
        prefs.remove(PREF_RECENT_STATE + gameId);
        saveIndex();
    }

    public ArrayList<RecentEntry> getEntries() {
        if (!loaded)
            loadIndex();
        for (RecentEntry ent : entries) {
            if (ent.loaded == false)
                ent.load(game.getPrefs());
        }
        // The internal list itself is returned, so a caller who changes it also changes what the
        // next saveIndex writes.
        return entries;
    }

}
