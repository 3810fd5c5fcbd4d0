/*
 * Keeps the language and a table of at most SIZE best scores, both in memory and in one record of
 * the store "alibaba". open must run before load, save or close. The record holds language, then
 * count, then count pairs of a UTF name and an int score. save writes them and load reads them
 * back in the same order.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

final class ScoreStore
{
	static final int SIZE = 5;
	static int language = 1;
	static int pendingScore, count;
	static String[] names = new String[SIZE];
	static int[] scores = new int[SIZE];
	private static RecordStore store;

	static void open() throws Exception
	{
		store = RecordStore.openRecordStore("alibaba", true);
	}

	//==========================   LOAD / SAVE   ===========================//
	static void load() throws Exception
	{
		// With no record yet, the in-memory defaults stay.
		if(store.getNumRecords() == 0)
			return;
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
		language = in.readInt();
		count = in.readInt();
		for(int i = 0; i < count; i++)
		{
			names[i] = in.readUTF();
			scores[i] = in.readInt();
		}
	}

	static void save() throws Exception
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(language);
		out.writeInt(count);
		for(int i = 0; i < count; i++)
		{
			out.writeUTF(names[i]);
			out.writeInt(scores[i]);
		}
		byte[] data = bytes.toByteArray();
		// The first save adds the record and later saves overwrite record 1.
		if(store.getNumRecords() == 0)
			store.addRecord(data, 0, data.length);
		else
			store.setRecord(1, data, 0, data.length);
	}//=====================================================================//

	static void close() throws Exception
	{
		store.closeRecordStore();
	}

	// Best first: pendingScore takes its place in the table, the lowest drops out of a full one
	static void addScore(String name)
	{
		if(count < SIZE)
			count++;
		else if(pendingScore <= scores[SIZE - 1])
			return;
		int i = count - 1;
		// The strict comparison puts a new score below earlier equal ones, so 40 followed by
		// another 40 leaves the first 40 on top.
		for(; i > 0 && scores[i - 1] < pendingScore; i--)
		{
			names[i] = names[i - 1];
			scores[i] = scores[i - 1];
		}
		names[i] = name;
		scores[i] = pendingScore;
	}
}
