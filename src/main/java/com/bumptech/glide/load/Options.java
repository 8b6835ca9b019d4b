package com.bumptech.glide.load;

import java.security.MessageDigest;

import com.bumptech.glide.util.CachedHashCodeArrayMap;
import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

/**
 * A collection of {@link Option}s and their values, kept in an indexed map so the digest is
 * updated in entry order.
 */
public final class Options implements Key {
  private final ArrayMap<Option<?>, Object> values = new CachedHashCodeArrayMap<>();

  private static <T> void updateEntry(Option<T> option, Object value, MessageDigest messageDigest) {
    // The unchecked cast relies on set() tying each stored value's type to its option's type.
    option.update((T) value, messageDigest);
  }

  /** Set a new option value. */
  public <T> Options set(Option<T> option, T value) {
    values.put(option, value);
    return this;
  }

  /**
   * Return a value for the given option if one exists in the current map, or the default value
   * of the given option.
   */
  public <T> T get(Option<T> option) {
    boolean containsKey = values.containsKey(option);
    // Testing containsKey instead of checking for null means an explicitly stored null is returned
    // rather than the option's default.
    return containsKey ? (T) values.get(option) : option.getValue();
  }

  /** Add all of the given options to the current set of options. */
  public void putAll(Options other) {
    // Entries from other replace any existing entries whose options have an equal key string.
    values.putAll((SimpleArrayMap<Option<?>, Object>) other.values);
  }

  @Override
  public void updateDiskCacheKey(MessageDigest messageDigest) {
    for (int i = 0; i < values.size(); i++) {
      Option<?> option = values.keyAt(i);
      updateEntry(option, values.valueAt(i), messageDigest);
    }
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof Options) {
      Options other = (Options) o;
      // Only explicitly set values are compared. An option set to its default value is not equal
      // to the same option left unset.
      return values.equals(other.values);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return values.hashCode();
  }

  @Override
  public String toString() {
    return "Options{" + "values=" + values + '}';
  }
}
