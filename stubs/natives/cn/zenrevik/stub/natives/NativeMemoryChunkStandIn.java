/*
 * Stand-in for Fresco's native memory library (libimagepipeline) behind
 * com.facebook.imagepipeline.memory.NativeMemoryChunk, where the image pipeline keeps every
 * downloaded or cached picture's bytes: Fresco ships no build of it for a desktop JVM, and
 * Robolectric does not load native libraries. A Robolectric shadow, registered for every run in
 * src/test/resources/robolectric.properties.
 */
package cn.zenrevik.stub.natives;

import java.util.Map;
import java.util.TreeMap;

import com.facebook.imagepipeline.memory.NativeMemoryChunk;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The library's memory in Java: each block allocated is a byte array at an address of its own
 * (blocks never overlap, and a freed block's address is not given again); a pointer into a block
 * (its address plus an offset, as the chunk passes it) reads and writes that array.
 */
@Implements(NativeMemoryChunk.class)
public class NativeMemoryChunkStandIn {

    /** Allocated blocks by address. */
    private static final TreeMap<Long, byte[]> BLOCKS = new TreeMap<>();
    private static long next = 0x1000;

    /** The library is not loaded: there is nothing to load on this JVM. */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static synchronized long nativeAllocate(int size) {
        long address = next;
        BLOCKS.put(address, new byte[size]);
        next += (size + 15) & ~7L;
        return address;
    }

    @Implementation
    protected static synchronized void nativeFree(long address) {
        BLOCKS.remove(address);
    }

    @Implementation
    protected static void nativeCopyToByteArray(long from, byte[] to, int offset, int count) {
        Map.Entry<Long, byte[]> block = block(from);
        System.arraycopy(block.getValue(), (int) (from - block.getKey()), to, offset, count);
    }

    @Implementation
    protected static void nativeCopyFromByteArray(long to, byte[] from, int offset, int count) {
        Map.Entry<Long, byte[]> block = block(to);
        System.arraycopy(from, offset, block.getValue(), (int) (to - block.getKey()), count);
    }

    @Implementation
    protected static void nativeMemcpy(long to, long from, int count) {
        Map.Entry<Long, byte[]> source = block(from);
        Map.Entry<Long, byte[]> target = block(to);
        System.arraycopy(source.getValue(), (int) (from - source.getKey()), target.getValue(), (int) (to - target.getKey()), count);
    }

    @Implementation
    protected static byte nativeReadByte(long from) {
        Map.Entry<Long, byte[]> block = block(from);
        return block.getValue()[(int) (from - block.getKey())];
    }

    /** The block a pointer points into: the one at the highest address not above it. */
    private static synchronized Map.Entry<Long, byte[]> block(long pointer) {
        return BLOCKS.floorEntry(pointer);
    }
}
