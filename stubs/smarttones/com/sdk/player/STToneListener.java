// Stand-in for the listener type of the SmartTones player SDK; nothing here calls it.
package smarttones.com.sdk.player;

public interface STToneListener {
}
