/*
 * Encodes residual path queries into a binary request packet and merges the JSON reply into them.
 * encode writes a 34-byte header, a count byte and a 16-byte slot per query taken from
 * pathHolder.path, then transforms and checksums the packet. On replies loadEntries runs
 * decodeText, parseEntries and applyEntries. parseEntries turns each "s" element into a
 * ResidualPayload with one ItemDetail per listed path, and applyEntries merges these by position
 * through mergeEntry, which keeps details already on a query.
 */
package com.alterel.cleancloud.core.residual;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.zip.CRC32;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.alterel.cleancloud.core.util.HexCodec;
import com.alterel.cleancloud.core.util.JsonListUtils;
import com.alterel.cleancloud.CloudQuery.ItemDetail;
import com.alterel.cleancloud.CloudQuery.ItemResult;
import com.alterel.cleancloud.CloudQuery.ResidualPayload;

public class ResidualListCodec {
    /**
     * code is 0 with entries set on success, -2 when the reply carries "e", and -1 for empty
     * input, no "s" key or a JSON error.
     */
    public static class ParseResult {
        Collection entries;
        public String error;
        public int code;
    }

    public static final int BASE_LENGTH = 34;
    public static final int ITEM_LENGTH = 16;

    public static ParseResult parseEntries(String s) {
        final ParseResult result = new ParseResult();
        result.code = -1;

        if (TextUtils.isEmpty(s)) {
            return result;
        }

        JSONArray jArray = null;
        try {
            JSONObject json = new JSONObject(s);
            if (json.has("e")) {
                result.code = -2;
                result.error = json.getString("e");
            } else if (json.has("s")) {
                jArray = json.getJSONArray("s");
                if (jArray != null) {

                    final int count = jArray.length();
                    Collection entries = new ArrayList(count);

                    for (int i = 0; i < count; ++i) {
                        ResidualPayload item = new ResidualPayload();
                        JSONObject jsonItem = jArray.getJSONObject(i);
                        if (jsonItem.has("i")) {
                            item.id = jsonItem.getInt("i");
                        }

                        // Stays null when "d" is missing, which the type choice below relies on.
                        ArrayList pathList = null;
                        //json文本解析
                        if (jsonItem.has("d")) {
                            pathList = JsonListUtils.parseJsonStringList(jsonItem
                                            .getString("d"));

                            // An empty list creates no details, so details is set here only when
                            // at least one path came back.
                            if (pathList != null && !pathList.isEmpty()) {
                                item.details = new ArrayList(pathList.size());
                                for (String path : (ArrayList<String>) pathList) {
                                    ItemDetail detail = new ItemDetail();
                                    detail.pathKey = path;
                                    item.details.add(detail);
                                }
                            }
                        }

                        // Example: "d" holding two paths gives type 3 and two ItemDetail objects;
                        // no "d" key or an empty list gives type 1.
                        if (pathList != null && !pathList.isEmpty()) {
                            item.type = 3;
                        } else {
                            item.type = 1;
                        }

                        entries.add(item);
                    }
                    // Stored only once all elements have parsed; a JSONException midway leaves
                    // entries null and code -1.
                    result.entries = entries;
                    result.code = 0;
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        return result;
    }

    /**
     * Alters textData in place, then decodes it as UTF-8; null input returns null.
     */
    public static String decodeText(byte[] textData, byte[] token) {
        String text = null;
        if (textData != null) {
            HexCodec.xorInPlace(textData, 0, textData.length, token);
            try {
                text = new String(textData, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return text;
    }

    /**
     * Marks the query as answered with errorCode 0, unfinished, source 1. Without an existing
     * payload the parsed object is attached as is; otherwise type and id are overwritten and
     * details appended, so existing [a] and parsed [b, c] become [a, b, c]. When the existing
     * details are null the parsed list object itself is taken over, and later merges append to it.
     */
    private static void mergeEntry (ItemResult queryPackage, ResidualPayload item) {
        queryPackage.errorCode = 0;
        queryPackage.finished = false;
        queryPackage.source = 1;

        if (queryPackage.payload == null) {
            queryPackage.payload = item;
            return;
        }

        queryPackage.payload.type = item.type;
        queryPackage.payload.id = item.id;
        ResidualPayload queryResult = queryPackage.payload;
        if (queryResult.details == null) {
            queryResult.details = item.details;
        } else {
            if (item.details != null) {
                queryResult.details.addAll(item.details);
            }
        }
    }

    /**
     * Error codes per query are -100 with no result, and the parse code when entries are null and
     * code is nonzero. They are -101 when entries are null but code is 0, and -110 once the
     * entries run out; otherwise the next entry is merged. Pairing is by position, so 2 queries
     * against 3 entries leave the third unused. Returns false only for null queries.
     */
    public static boolean applyEntries(ParseResult result, Collection queries) {
        if (queries == null)
            return false;

        Iterator<ResidualPayload> itSource = null;
        if (result != null && result.entries != null) {
            itSource = result.entries.iterator();
        }

        for (Object obj : queries) {
            ItemResult query = (ItemResult) obj;
            if (result == null) {
                query.errorCode = -100;
            } else {
                if (result.entries == null) {
                    if (result.code != 0) {
                        query.errorCode = result.code;
                    } else {
                        query.errorCode = -101;
                    }
                } else {
                    if (itSource != null && itSource.hasNext()) {
                        mergeEntry(query, itSource.next());
                    } else {
                        query.errorCode = -110;
                    }
                }
            }
        }

        return true;
    }

    public static boolean loadEntries(byte[] textData, byte[] salt, Collection queries) {
        String text = decodeText(textData, salt);
        ParseResult result = parseEntries(text);
        boolean signed = applyEntries(result, queries);
        return signed;
    }

    /**
     * Returns null for no items, more than 255 items, or when addr, salt or protocolKey are
     * shorter than 6, 16 or 1 bytes. Example size: 4 items give 1 + 34 + 64 = 99 bytes.
     */
    public static byte[] encode(Collection items,
            short scanId, int version,
            byte[] addr, byte[] salt,
            byte[] protocolKey) {
        byte[] packet = null;
        if (items == null || items.isEmpty() || addr == null || addr.length < 6 || salt == null
                || salt.length < 16 || protocolKey == null || protocolKey.length < 1)
            return null;

        int itemCount = items.size();
        if (itemCount > 255)
            return null;

        short packetLength = (short) (1 + BASE_LENGTH + itemCount * ITEM_LENGTH);
        packet = new byte[packetLength];

        HexCodec.writeShort(packetLength, packet, 0);
        HexCodec.writeShort(scanId, packet, 6);
        HexCodec.writeInt(version, packet, 8);
        System.arraycopy(addr, 0, packet, 12, 6);
        System.arraycopy(salt, 0, packet, 18, 16);
        int offset = BASE_LENGTH;
        packet[offset++] = (byte) itemCount;
        for (Object obj : items) {
            ItemResult item = (ItemResult) obj;
            // Fills each 16-byte slot from the query's pathHolder.path through
            // HexCodec.hexToBytes.
            HexCodec.hexToBytes(item.pathHolder.path, packet, offset, 16);
            offset += ITEM_LENGTH;
        }

        // Only bytes from offset 8 onward are transformed; the length, CRC slot and scanId stay as
        // written.
        HexCodec.xorInPlace(packet, 8, packet.length - 8, protocolKey);

        // The CRC over bytes 6 onward plus protocolKey is taken after the transform and written
        // last at offset 2, outside the range it covers.
        CRC32 crc = new CRC32();
        crc.update(packet, 6, packet.length - 6);
        crc.update(protocolKey);
        int sign = (int) crc.getValue();
        HexCodec.writeInt(sign, packet, 2);

        return packet;
    }
}
