/*
 * Getter and setter pair for an avatar opacity value held by implementers.
 */
package elvifen.util;

public interface AvatarFadeState {
  float elvifen$avatarOpacity();
  void elvifen$avatarOpacity(float opacity);
}
