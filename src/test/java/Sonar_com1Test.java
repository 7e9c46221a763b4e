/*
 * Runs the sketch against simulated serial lines, where socat pairs each /dev/ttyACMn with
 * /tmp/sonarn; the test writes six-byte packets into /tmp/sonar1 and polls sketch fields and a
 * screen pixel for the expected values.
 */
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import processing.core.PApplet;

public class Sonar_com1Test {

  @Test
  public void showsTheBoardsPacketsOnTheRadar() throws Exception {
    Process idle = line(0), board = line(1);
    Sonar_com1 sketch = new Sonar_com1();
    try (FileOutputStream out = new FileOutputStream("/tmp/sonar1")) {
      PApplet.runSketch(new String[] {"Sonar_com1"}, sketch);
      waitFor(() -> sketch.port != null);
      // Marker 255, angle bytes 0 and 90, reading bytes 2 and 0 (512), direction 1.
      out.write(new byte[] {(byte) 255, 0, 90, 2, 0, 1});
      waitFor(() -> sketch.detection[90] == 189);
      out.write(new byte[] {(byte) 255, 0, 100, 4, 0, 1});
      // A one-element array lets the lambda record the pixel it saw.
      int[] dot = new int[1];
      waitFor(() -> sketch.theta == 100 && (dot[0] = sketch.get(400, 201)) == 0xFFD4D4D4);
      assertEquals(189, sketch.detection[90]);
      assertEquals(-1, sketch.detection[100]);
      assertEquals(100, sketch.theta);
      assertEquals(0xFFD4D4D4, dot[0]);
      // The byte written as (byte) 200 must reach theta as 200, and direction byte 0 must set sens
      // to 0.
      out.write(new byte[] {(byte) 255, 0, (byte) 200, 2, 0, 0});
      waitFor(() -> sketch.theta == 200);
      assertEquals(200, sketch.theta);
      assertEquals(0, sketch.sens);
    } finally {
      sketch.dispose();
      idle.destroy();
      board.destroy();
    }
  }

  @Test
  public void mapsReadingsAndFadesTheTrail() {
    Sonar_com1 sketch = new Sonar_com1();
    assertEquals(379, sketch.getDistance(1024));
    assertEquals(-1, sketch.getDistance(0));
    sketch.sens = 0;
    sketch.theta = 100;
    assertEquals(212, sketch.calculeIntense(110));
    assertEquals(0, sketch.calculeIntense(170));
  }

  private static Process line(int n) throws Exception {
    // Raw, non-echoing pty pair, so bytes written at one link come out of the other.
    Process socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=/dev/ttyACM" + n,
        "pty,raw,echo=0,link=/tmp/sonar" + n).start();
    waitFor(() -> new File("/tmp/sonar" + n).exists());
    return socat;
  }

  private static void waitFor(BooleanSupplier done) throws InterruptedException {
    // Polls every 20 ms for up to 10 s and returns silently on timeout, so the assertions that
    // follow report the failure.
    for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean()
        && System.currentTimeMillis() < end; ) {
      Thread.sleep(20);
    }
  }
}
