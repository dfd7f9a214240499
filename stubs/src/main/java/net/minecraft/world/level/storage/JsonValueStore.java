// Stand-in for the game's saved-value storage: a ValueInput/ValueOutput kept in a gson JsonObject.
package net.minecraft.world.level.storage;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;

/** The host writes json() to disk and makes one from a loaded object to read it back. */
public final class JsonValueStore implements ValueInput, ValueOutput {
	private final JsonObject json;

	public JsonValueStore() {
		this(new JsonObject());
	}

	public JsonValueStore(JsonObject json) {
		this.json = json;
	}

	/** The backing object (live, not a copy). */
	public JsonObject json() {
		return json;
	}

	@Override
	public void putInt(String key, int value) {
		json.addProperty(key, value);
	}

	@Override
	public void putLong(String key, long value) {
		json.addProperty(key, value);
	}

	@Override
	public void putBoolean(String key, boolean value) {
		json.addProperty(key, value);
	}

	@Override
	public int getIntOr(String key, int defaultValue) {
		try {
			BigDecimal number = number(key);
			return number == null ? defaultValue : number.intValueExact();
		} catch (ArithmeticException e) {
			return defaultValue;
		}
	}

	@Override
	public long getLongOr(String key, long defaultValue) {
		try {
			BigDecimal number = number(key);
			return number == null ? defaultValue : number.longValueExact();
		} catch (ArithmeticException e) {
			return defaultValue;
		}
	}

	@Override
	public boolean getBooleanOr(String key, boolean defaultValue) {
		return json.get(key) instanceof JsonPrimitive p && p.isBoolean() ? p.getAsBoolean() : defaultValue;
	}

	private BigDecimal number(String key) {
		JsonElement element = json.get(key);
		return element instanceof JsonPrimitive p && p.isNumber() ? new BigDecimal(p.getAsString()) : null;
	}
}
