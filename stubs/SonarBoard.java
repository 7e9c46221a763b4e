// Stand-in for the robot's sonar board: sweeps 0..180 and back, one degree every 20 ms, and writes
// each reading to standard output as the board's packet. Angles FROM..TO of a scene line
// "FROM TO RAW" read RAW; the others read 0.
import java.nio.file.Files;
import java.nio.file.Paths;

public class SonarBoard {
  public static void main(String[] args) throws Exception {
    int[] raw = new int[181];
    for (String line : Files.readAllLines(Paths.get(args[0]))) {
      String[] f = line.trim().split("\\s+");
      for (int a = Integer.parseInt(f[0]); a <= Integer.parseInt(f[1]); a++) {
        raw[a] = Integer.parseInt(f[2]);
      }
    }
    for (int angle = 0, sens = 1; ; angle += sens == 1 ? 1 : -1) {
      System.out.write(new byte[] {(byte) 255, (byte) (angle >> 8), (byte) angle,
          (byte) (raw[angle] >> 8), (byte) raw[angle], (byte) sens});
      System.out.flush();
      Thread.sleep(20);
      if (angle == 180) sens = 0;
      if (angle == 0) sens = 1;
    }
  }
}
