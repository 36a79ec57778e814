import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * HallOfFame -- tables of the best names and scores, kept in a record store.
 */
public class HallOfFame {
    private String storeName;

    /** places in each table */
    private int entryCount;

    /** does a higher score rank first */
    private boolean highFirst;

    /** names and scores, table by table; a name's index is its slot here */
    private String[] names;
    private int[] scores;

    public HallOfFame(String aStoreName, String aName, int aScore, int aTables, int aCount, boolean aHighFirst) throws Exception {
        storeName = aStoreName;
        entryCount = aCount;
        highFirst = aHighFirst;
        names = new String[aTables * aCount];
        scores = new int[aTables * aCount];

        RecordStore store = RecordStore.openRecordStore(storeName, true);
        try {
            if (store.getNumRecords() == 0) {
                // a new store: every place holds the default
                for (int iIndex = 0; iIndex < names.length; iIndex++) {
                    names[iIndex] = aName;
                    scores[iIndex] = aScore;
                }
            } else {
                DataInputStream dis = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                for (int iIndex = 0; iIndex < names.length; iIndex++) {
                    names[iIndex] = dis.readUTF();
                    scores[iIndex] = dis.readInt();
                }
            }
        } finally {
            store.closeRecordStore();
        }
    }

    /** writes the tables back to the record store */
    public void save() throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        for (int iIndex = 0; iIndex < names.length; iIndex++) {
            dos.writeUTF(names[iIndex]);
            dos.writeInt(scores[iIndex]);
        }
        byte[] data = bos.toByteArray();

        RecordStore store = RecordStore.openRecordStore(storeName, true);
        try {
            if (store.getNumRecords() == 0)
                store.addRecord(data, 0, data.length);
            else
                store.setRecord(1, data, 0, data.length);
        } finally {
            store.closeRecordStore();
        }
    }

    public int getEntryCount() {
        return entryCount;
    }

    public int getScore(int aTable, int aPlace) {
        return scores[getNameIndex(aTable, aPlace)];
    }

    public int getNameIndex(int aTable, int aPlace) {
        return aTable * entryCount + aPlace;
    }

    public String getName(int aIndex) {
        return names[aIndex];
    }

    /** the place the score would take, or -1; a tie ranks below the older score */
    private int rank(int aTable, int aScore) {
        for (int iPlace = 0; iPlace < entryCount; iPlace++) {
            int other = getScore(aTable, iPlace);
            if (highFirst ? aScore > other : aScore < other)
                return iPlace;
        }
        return -1;
    }

    public boolean qualifies(int aTable, int aScore) {
        return rank(aTable, aScore) >= 0;
    }

    /** puts the score in at its rank; the last place drops out */
    public void record(int aTable, String aName, int aScore) {
        int place = rank(aTable, aScore);
        if (place < 0)
            return;
        int first = getNameIndex(aTable, 0);
        for (int iIndex = first + entryCount - 1; iIndex > first + place; iIndex--) {
            names[iIndex] = names[iIndex - 1];
            scores[iIndex] = scores[iIndex - 1];
        }
        names[first + place] = aName;
        scores[first + place] = aScore;
    }
}
