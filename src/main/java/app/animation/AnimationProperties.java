/*
 * Name strings of view properties that the fade and slide helpers hand to ObjectAnimator.ofFloat.
 */
package app.animation;

public class AnimationProperties {
    public static String translationYName = "translationY";
    public static String translationXName = "translationX";
    public static String alphaName = "alpha";
    public static String scaleYName = "scaleY";
}
