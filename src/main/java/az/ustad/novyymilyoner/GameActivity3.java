package az.ustad.novyymilyoner;

/**
 * The game screen of mode "3"; it plays as GameActivity.
 */
public class GameActivity3 extends GameActivity {
}
