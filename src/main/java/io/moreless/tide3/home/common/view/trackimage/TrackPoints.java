/*
 * Holds one fixed list of 64 track points that TrackImageView passes to its TrackBubble. The array
 * is built once in the static initializer when the class loads, and getPoints hands out that same
 * array on every call, so all views share it.
 */
package io.moreless.tide3.home.common.view.trackimage;

import android.graphics.PointF;

public final class TrackPoints {
   /**
    * Coordinates are floats clustered between about 157 and 199 on x and 343 and 389 on y.
    */
   private static final PointF[] points;

   /**
    * Returns the shared array itself, not a copy, so any change to it or to one of its PointF
    * objects is seen by every later caller, including every TrackImageView built afterwards.
    */
   public static final PointF[] getPoints() {
      return points;
   }

   static {
      // Values are used exactly as listed; editing or reordering them changes the track of every
      // bubble built from this list.
      PointF[] trackPoints = new PointF[]{new PointF(178.99818F, 377.99933F), new PointF(163.99843F, 353.99973F), new PointF(181.99814F, 342.9999F), new PointF(164.99834F, 360.9997F), new PointF(184.99834F, 370.9997F), new PointF(167.9984F, 382.99966F), new PointF(156.99841F, 364.99966F), new PointF(171.99838F, 347.9997F), new PointF(159.99847F, 365.99954F), new PointF(179.99847F, 380.99954F), new PointF(193.99844F, 358.99957F), new PointF(173.99854F, 380.99948F), new PointF(187.99844F, 356.99963F), new PointF(166.99849F, 367.9996F), new PointF(175.99835F, 388.99927F), new PointF(187.99817F, 367.9996F), new PointF(170.9986F, 361.99976F), new PointF(189.99806F, 364.99966F), new PointF(185.99815F, 348.00006F), new PointF(188.99814F, 365.99997F), new PointF(165.99817F, 350.0F), new PointF(185.99802F, 349.0F), new PointF(167.99805F, 357.99997F), new PointF(179.99786F, 378.99963F), new PointF(190.99757F, 361.0001F), new PointF(180.9981F, 374.99936F), new PointF(192.9981F, 350.99936F), new PointF(175.9982F, 357.99933F), new PointF(198.99776F, 355.99936F), new PointF(174.99791F, 361.99933F), new PointF(189.9979F, 346.99936F), new PointF(168.99792F, 349.99936F), new PointF(190.99754F, 356.99924F), new PointF(185.99762F, 375.99893F), new PointF(164.99811F, 373.999F), new PointF(185.99803F, 383.99896F), new PointF(161.9981F, 379.99896F), new PointF(168.99792F, 363.99933F), new PointF(188.9978F, 375.99927F), new PointF(166.99792F, 354.9994F), new PointF(185.9979F, 377.99936F), new PointF(167.9981F, 359.99957F), new PointF(181.99783F, 378.9992F), new PointF(188.99783F, 356.9992F), new PointF(194.9977F, 373.99884F), new PointF(173.99791F, 364.99893F), new PointF(186.9979F, 387.9989F), new PointF(194.99783F, 369.99905F), new PointF(195.99783F, 350.99918F), new PointF(176.99805F, 373.9989F), new PointF(162.99815F, 356.99905F), new PointF(178.99805F, 378.9989F), new PointF(180.99805F, 359.99893F), new PointF(168.99805F, 348.99893F), new PointF(185.99792F, 358.99887F), new PointF(166.99802F, 370.9988F), new PointF(184.99785F, 349.99902F), new PointF(179.99796F, 366.99863F), new PointF(193.99791F, 350.9987F), new PointF(176.99797F, 352.9987F), new PointF(180.99796F, 375.9986F), new PointF(165.99803F, 370.99863F), new PointF(173.99783F, 355.999F), new PointF(192.99782F, 354.999F)};
      points = trackPoints;
   }
}
