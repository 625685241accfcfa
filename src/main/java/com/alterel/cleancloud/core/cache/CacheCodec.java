/*
 * Converts cache queries to and from a binary request packet and a JSON reply. encode lays out a
 * 34-byte header, a count byte and one four-byte numeric id per query. It then runs every byte
 * from offset 8 through HexCodec.xorInPlace with protocolKey and stores a CRC32 at bytes 2 to 5.
 * loadEntries handles replies in the other direction: decodeText restores the text with the salt,
 * parseEntries turns its "s" array into CacheItem objects, and applyEntries hands those to the
 * queries in order.
 */
package com.alterel.cleancloud.core.cache;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.zip.CRC32;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.alterel.cleancloud.cache.CacheItem;
import com.alterel.cleancloud.cache.CacheQuery;
import com.alterel.cleancloud.core.util.HexCodec;

public class CacheCodec {
    /**
     * code is 0 with entries set on success. It is -2 for empty input or for a reply carrying "e",
     * whose text is kept in error. It is -1 in every other case.
     */
    private static class ParseResult {
        Collection entries;
        public String error;
        public int code;
    }

    /**
     * Header bytes 0 to 33; the item count byte sits at this offset, which is why the packet size
     * adds 1.
     */
    public static final int BASE_LENGTH = 34;
    public static final int ITEM_LENGTH = 4;

    public static ParseResult parseEntries(String s) {
        final ParseResult result = new ParseResult();
        result.code = -1;

        if (TextUtils.isEmpty(s)) {
            result.entries = null;
            result.code = -2;
        } else {
            JSONArray jArray = null;
            try {
                JSONObject json = new JSONObject(s);
                if (json.has("e")) {
                    result.code = -2;
                    result.error = json.getString("e");
                } else if (json.has("s")) {
                    jArray = json.getJSONArray("s");
                    if (jArray != null) {
                        int count = jArray.length();

                        // Entries are collected locally and stored in result only after the whole
                        // array has parsed, so a JSONException on any element leaves entries null
                        // and code -1.
                        Collection entries = new ArrayList(count);
                        for (int i = 0; i < count; ++i) {
                            CacheItem item = new CacheItem();
                            JSONObject jsonItem = jArray.getJSONObject(i);
                            if (jsonItem.has("d")) {
                                item.desc = jsonItem.getString("d");
                            }

                            if (jsonItem.has("n")) {
                                item.name = jsonItem.getString("n");
                            }

                            // Parsed items start as neither bundled nor present; only desc and
                            // name come from the reply.
                            item.bundled = false;
                            item.present = false;

                            entries.add(item);
                        }
                        result.entries = entries;
                        result.code = 0;
                    } else {
                        result.entries = null;
                        result.code = -1;
                    }
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Works on textData itself, so the caller's buffer is left transformed; a null buffer yields
     * null, which parseEntries reports as -2.
     */
    public static String decodeText(byte[] textData, byte[] salt) {
        String text = null;
        if (textData != null) {
            HexCodec.xorInPlace(textData, 0, textData.length, salt);
            try {
                text = new String(textData, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return text;
    }

    /**
     * Pairs queries with parsed entries by position. With code 0 the first query gets the first
     * entry and resultCode 3, and so on; queries beyond the entries get resultCode 0, as do all
     * queries when code is not 0. Every query ends with status 1. Example: 3 queries and 2 entries
     * give resultCodes 3, 3, 0. Returns false only for a null query collection.
     */
    public static boolean applyEntries(ParseResult result, Collection queries) {
        if (queries == null)
            return false;

        Iterator itSource = null;
        if (result != null && result.entries != null) {
            itSource = result.entries.iterator();
        }

        CacheItem source;
        for (Object obj : queries) {
            CacheQuery query = (CacheQuery) obj;
            if (result.code != 0) {
                query.status = 1;
                query.resultCode = 0;
                continue;
            }
            if (itSource != null && itSource.hasNext()) {
                source = (CacheItem) itSource.next();
                query.item = source;
                query.status = 1;
                query.resultCode = 3;
            } else {
                query.status = 1;
                query.resultCode = 0;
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
     * Returns null when there are no items, more than 255 items, or when addr, salt or protocolKey
     * are shorter than 6, 16 or 1 bytes. Layout: length at 0, CRC at 2, scanId at 6, version at 8,
     * first 6 bytes of addr at 12, first 16 of salt at 18, count at 34, ids from 35.
     */
    public static byte[] encode(Collection itemsCol,
            short scanId, int version,
            byte[] addr, byte[] salt,
            byte[] protocolKey) {

        LinkedList items = new LinkedList();
        if (itemsCol != null) {
            for (Object obj : itemsCol) {
                items.add(obj);
            }
        }

        if (items == null || items.isEmpty() || addr == null || addr.length < 6 || salt == null
                || salt.length < 16 || protocolKey == null || protocolKey.length < 1)
            return null;

        int itemCount = items.size();
        if (itemCount > 255)
            return null;

        // Example: 3 items give 1 + 34 + 3 * 4 = 47 bytes; the 255 cap keeps the size at most
        // 1055, well inside a short.
        short packetLength = (short) (1 + BASE_LENGTH + itemCount * ITEM_LENGTH);
        byte[] packet = new byte[packetLength];

        HexCodec.writeShort(packetLength, packet, 0);
        HexCodec.writeShort(scanId, packet, 6);
        HexCodec.writeInt(version, packet, 8);
        System.arraycopy(addr, 0, packet, 12, 6);
        System.arraycopy(salt, 0, packet, 18, 16);
        int offset = BASE_LENGTH;
        packet[offset++] = (byte) itemCount;
        for (Object obj : items) {

            CacheQuery item = (CacheQuery) obj;
            // Each query id must be a decimal integer string, or Integer.parseInt throws
            // NumberFormatException.
            HexCodec.writeInt(Integer.parseInt(item.id), packet, offset);
            offset += ITEM_LENGTH;
        }

        // Bytes 0 to 7 (length, CRC slot, scanId) stay as written.
        HexCodec.xorInPlace(packet, 8, packet.length - 8, protocolKey);

        // The checksum covers the transformed bytes from offset 6 onward plus protocolKey, so it
        // has to follow the transform. The length field and the CRC slot lie outside it, and the
        // sign is written last.
        CRC32 crc = new CRC32();
        crc.update(packet, 6, packet.length - 6);
        crc.update(protocolKey);
        int sign = (int) crc.getValue();
        HexCodec.writeInt(sign, packet, 2);

        return packet;
    }
}
