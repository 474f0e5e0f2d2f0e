package unnamed;

// AudioAssets - the music resources the game uses.
// musicFiles[i] and musicMimeTypes[i] describe the audio clip with ID = i.
public interface AudioAssets {
    String[] musicFiles = { "game_cg.mid" };
    String[] musicMimeTypes = { "audio/midi" };
}
