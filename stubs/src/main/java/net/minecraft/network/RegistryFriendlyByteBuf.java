// Stand-in for the game's RegistryFriendlyByteBuf: a growable byte buffer written at the end and read from the front.
package net.minecraft.network;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class RegistryFriendlyByteBuf {
	private byte[] bytes;
	private int writeIndex;
	private int readIndex;

	/** Stand-in: an empty buffer to write into. */
	public RegistryFriendlyByteBuf() {
		this.bytes = new byte[64];
	}

	/** Stand-in: a buffer holding the given bytes, to be read. */
	public RegistryFriendlyByteBuf(byte[] content) {
		this.bytes = content.clone();
		this.writeIndex = content.length;
	}

	/** Stand-in: the bytes written so far. */
	public byte[] toByteArray() {
		return Arrays.copyOf(bytes, writeIndex);
	}

	/** Stand-in: how many bytes are left to read. */
	public int readableBytes() {
		return writeIndex - readIndex;
	}

	private void writeByte(int b) {
		if (writeIndex == bytes.length) bytes = Arrays.copyOf(bytes, bytes.length * 2);
		bytes[writeIndex++] = (byte) b;
	}

	private int readByte() {
		if (readIndex >= writeIndex) throw new IndexOutOfBoundsException("Read past the end of the buffer");
		return bytes[readIndex++];
	}

	/** Seven bits per byte, low bits first; the high bit says more bytes follow. */
	public RegistryFriendlyByteBuf writeVarInt(int value) {
		while ((value & ~0x7F) != 0) {
			writeByte((value & 0x7F) | 0x80);
			value >>>= 7;
		}
		writeByte(value);
		return this;
	}

	public int readVarInt() {
		int value = 0;
		for (int shift = 0; shift < 35; shift += 7) {
			int b = readByte();
			value |= (b & 0x7F) << shift;
			if ((b & 0x80) == 0) return value;
		}
		throw new IllegalStateException("VarInt longer than 5 bytes");
	}

	/** Writes the UTF-8 length as a VarInt, then the bytes; refuses a string longer than maxLength characters. */
	public RegistryFriendlyByteBuf writeUtf(String text, int maxLength) {
		// The game's buffer refuses these with Netty's EncoderException, not
		// IllegalArgumentException.
		if (text.length() > maxLength)
			throw new IllegalArgumentException("String too long (" + text.length() + " > " + maxLength + " characters)");
		byte[] utf = text.getBytes(StandardCharsets.UTF_8);
		if (utf.length > maxLength * 3)
			throw new IllegalArgumentException("String too long (" + utf.length + " > " + maxLength * 3 + " bytes)");
		writeVarInt(utf.length);
		for (byte b : utf) writeByte(b);
		return this;
	}

	/** Reads a string written by writeUtf; refuses one longer than maxLength characters. */
	public String readUtf(int maxLength) {
		int length = readVarInt();
		// The game's buffer refuses these with Netty's DecoderException, not
		// IllegalStateException.
		if (length < 0 || length > maxLength * 3)
			throw new IllegalStateException("String length " + length + " bytes is over " + maxLength * 3);
		if (length > readableBytes()) throw new IndexOutOfBoundsException("String runs past the end of the buffer");
		String text = new String(bytes, readIndex, length, StandardCharsets.UTF_8);
		readIndex += length;
		if (text.length() > maxLength)
			throw new IllegalStateException("String too long (" + text.length() + " > " + maxLength + " characters)");
		return text;
	}
}
