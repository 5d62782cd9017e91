package kd.bos.ai;

import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/** Stand-in for the host's image recognition: knows any image file ImageIO reads. */
public class ImageRecognizeService {

    public static boolean recognize(String imageNumber, String type) {
        try {
            return ImageIO.read(new File(imageNumber)) != null;
        } catch (IOException e) {
            return false;
        }
    }
}
