/*
 * Mutable holders: a Block carries an int array with an offset and length, and SingleBlock and
 * TripleBlock hold one or three Block references.
 */
package com.alterel.cleancloud.core.common;

public class BlockHolders {

    public static class SingleBlock {
        public Block block;
    }

    public static class TripleBlock {
        public Block first;
        public Block second;
        public Block third;

        public TripleBlock() {
        }
    }

    public static class Block {
        public int offset;
        public int length;
        public int[] data;

        public Block() {
        }
    }
}
