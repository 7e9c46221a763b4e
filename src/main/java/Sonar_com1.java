import processing.core.PApplet;
import processing.serial.Serial;

public class Sonar_com1 extends PApplet {

int scannerSize       = 800;
int scannerLineWidth  = 4;        // In pixels
int scannerDotDiameter = 2;      // In pixels

int radius = scannerSize/2 - 20;	/// =380
int theta = 0;	// Current Angle

int sens = 1;
int value = 0;
int angle = 0; 

int detection[] = new int[181];    // Distances array
int previousdet[] = new int[181];    // Distances array

Serial port;

public void setup()
{
  size(scannerSize, scannerSize/2);
  smooth();
  strokeWeight(scannerLineWidth);
  
  println("Available serial ports:");
  println(Serial.list());

  // Uses the second port in this list (change this number if needed)
  port = new Serial(this, Serial.list()[1], 38400);
}

public int getDistance (int value)
{
     // Maps a raw reading 0..1023 onto 0..radius pixels; with radius 380, 512 gives 189.
     return ((int) ( (float) value / 1023 * radius )) - 1;
}

public void receiveDistance() {
   
   // J'attends d'avoir au minimum 6 elements dans le tableau, afin de vous eviter un decallage de type, vous etes en train de lire le premier de la serie qui est arrive mais pas le premier en vrai 
   while (port.available () >= 6) {     // If port is available, see if we have 6 quantities of data
      if (port.read() == 255) {         // if is that c'est un "index" (255) lu
         // Each packet is 6 bytes: the 255 marker, then angle and raw value as big-endian 16-bit
         // pairs, then one direction byte.
         angle = (port.read() << 8 | port.read());
         value = (port.read() << 8 | port.read());
         sens = (port.read()==0)?0:1;
        
         if (angle >= 0 && angle < detection.length) {
           // The raw value is inverted first, so a raw 0 gives the full radius and a raw 1024
           // gives -1.
           detection[angle] = getDistance(1024-value);
         }
         theta = angle;
      }
      // Clearing the buffer drops anything after this packet, so one packet is parsed per frame at
      // most.
      port.clear();       // Clear the serial port buffer so we don't waste time later on.
   }
}
public void draw()
{
  //Affichage
  fill(250);
  text("+60".concat(""+(char)176),width-width/15,height-height/2);
  text("-60".concat(""+(char)176),width/20,height-height/2);
  
  text("+45".concat(""+(char)176),width-width/6,height/4);
  text("-45".concat(""+(char)176),width/7,height/4);
  
  text("+30".concat(""+(char)176),width-width/3,height/20);
  text("-30".concat(""+(char)176),width/3,height/20);
  
  text("0",width/2,height/40);
 
if (value>920)
text("BUT",width/2-10,height/2);

  translate(width/2, height-10);
  // Turning about half a turn flips the view so that angles 0..180 sweep across the upper half.
  rotate(-3.14f);
  
  // This low-alpha fill, drawn every frame, slowly fades older dots into a trail.
  fill(0, 10f);
  rect(-width/2,-10,width,height);
  
  fill(200);
  ellipse(0, 0, 10, 10);            // Relay Point

  // Polar to cartesian coordinates of the sweep line end
  float x2 = radius*cos(radians(theta));   // The increment point
  float y2 = radius*sin(radians(theta));

     stroke(250, 100, 0);
    
      line(0, 0, x2, y2);
  
receiveDistance();	///reception serie

  noStroke();  
  for (int i=0; i<=180; i++) {
    // Both -1 and 0 count as no echo and are not drawn.
    if (detection[i] != -1 && detection[i] != 0) {
      
      fill(calculeIntense(i));
      
      ellipse(detection[i]*cos(radians(i)), detection[i]*sin(radians(i)), scannerDotDiameter, scannerDotDiameter);
    }
  }

}

/**
 * The brightness fades with distance from the sweep angle, and the side of the trail follows the
 * sweep direction.
 */
public int calculeIntense(int val)
{
  if (sens==1)
  {
    if(val<theta+20 && val>theta-60)
    return floor((60-theta+val)/(float)60*255);
  	else return 0;
  }
  else
  {
    if(val>theta-20 && val<theta+60)
    return floor((60-val+theta)/(float)60*255);
  	else return 0;
  }
}
static public void main(String[] passedArgs) {
    String[] appletArgs = new String[] { "--bgcolor=#D4D0C8", "Sonar_com1" };
    PApplet.main(appletArgs);
  }
}
