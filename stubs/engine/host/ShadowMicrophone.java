// Stand-in for the device's microphone: a Robolectric shadow of MediaRecorder (otherwise Robolectric's own) whose
// recording opens its output file when prepared (as Android's does: an unusable path fails there), writes it when
// it stops, silence as a blank placeholder of the recorded length (1 byte per ms), and makes it known to
// Robolectric's MediaPlayer so that it plays back for as long as it was recorded.
package host;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

import java.io.FileOutputStream;
import java.io.IOException;

@Implements(MediaRecorder.class)
public class ShadowMicrophone extends ShadowMediaRecorder {

	String output;
	long started;

	@Implementation
	@Override
	protected void setOutputFile(String path) {
		super.setOutputFile(path);
		output = path;
	}

	@Implementation
	@Override
	protected void prepare() {
		try {
			new FileOutputStream(output).close();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		super.prepare();
	}

	@Implementation
	@Override
	protected void start() {
		super.start();
		started = System.currentTimeMillis();
	}

	@Implementation
	@Override
	protected void stop() {
		super.stop();
		// The file holds zero bytes rather than encoded audio, and stop never fails on a short
		// take here, unlike Android's, which throws when no data was recorded.
		int length = (int) Math.max(1, System.currentTimeMillis() - started);
		try (FileOutputStream out = new FileOutputStream(output)) {
			out.write(new byte[length]);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(output), new ShadowMediaPlayer.MediaInfo(length, 0));
	}
}
