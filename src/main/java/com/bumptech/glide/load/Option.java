package com.bumptech.glide.load;

import java.security.MessageDigest;

import com.bumptech.glide.util.Preconditions;

/**
 * A keyed configuration option with a default value that can update a message digest.
 *
 * @param <T> The type of the option value.
 */
public final class Option<T> {
  /**
   * A shared no-op updater: options built without one add neither their key nor their value to the
   * digest.
   */
  private static final CacheKeyUpdater<Object> EMPTY_UPDATER =
      new CacheKeyUpdater<Object>() {
        @Override
        public void update(byte[] keyBytes, Object value, MessageDigest messageDigest) {
          // Do nothing.
        }
      };

  private final T value;
  private final String key;
  private final CacheKeyUpdater<T> updater;

  /**
   * The key bytes are cached lazily and marked volatile. Racing threads may each encode the key,
   * but they produce identical bytes.
   */
  private volatile byte[] keyBytes;

  /** Updates a message digest with an option's key bytes and value. */
  public interface CacheKeyUpdater<T> {
    /**
     * Update the given digest.
     *
     * @param keyBytes The bytes of the key of the option.
     * @param value The option value.
     * @param messageDigest The digest to update.
     */
    void update(byte[] keyBytes, T value, MessageDigest messageDigest);
  }

  public static <T> Option<T> memory(String key) {
    return new Option<>(key, null /*defaultValue*/, Option.<T>emptyUpdater());
  }

  public static <T> Option<T> memory(String key, T defaultValue) {
    return new Option<>(key, defaultValue, Option.<T>emptyUpdater());
  }

  public static <T> Option<T> disk(
      String key, T defaultValue, CacheKeyUpdater<T> updater) {
    return new Option<>(key, defaultValue, updater);
  }

  private static <T> CacheKeyUpdater<T> emptyUpdater() {
    // This unchecked cast holds because the no-op updater never reads its value.
    return (CacheKeyUpdater<T>) EMPTY_UPDATER;
  }

  private Option(String key, T defaultValue, CacheKeyUpdater<T> updater) {
    Preconditions.checkNotNull(key);
    this.key = key;
    this.value = defaultValue;
    Preconditions.checkNotNull(updater);
    this.updater = updater;
  }

  private byte[] getKeyBytes() {
    if (keyBytes == null) {
      keyBytes = key.getBytes(Key.CHARSET);
    }
    return keyBytes;
  }

  public T getValue() {
    return value;
  }

  public void update(T value, MessageDigest messageDigest) {
    updater.update(getKeyBytes(), value, messageDigest);
  }

  /**
   * Equality and hashing use only the key, so two options with the same key but different defaults
   * or updaters are the same map key.
   */
  @Override
  public boolean equals(Object o) {
    if (o instanceof Option) {
      Option<?> other = (Option<?>) o;
      return key.equals(other.key);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return key.hashCode();
  }

  @Override
  public String toString() {
    return "Option{" + "key='" + key + '\'' + '}';
  }
}
