/*
 * Holds two fixed tables of float points and hands them out through static getters, with no
 * arithmetic of its own. The two tables hold 65 points each. Nothing here pairs an anchor entry
 * with the edge entry at the same index, so any such pairing belongs to the callers.
 */
package io.moreless.tide3.snap.common.widget.alarmbubble.points;

import android.graphics.PointF;

public final class BubblePoints {
  /**
   * Anchor table, built once when the class loads. Its x values run from 38 to 203, and every y is
   * negative, from -198 to -89, so all points sit on one side of the x axis.
   */
  private static final PointF[] anchorPoints = new PointF[]{
      new PointF(131F, -114F), new PointF(113F, -152F), new PointF(92F, -171F), new PointF(116F, -141F),
      new PointF(139F, -157F), new PointF(109F, -162F), new PointF(110F, -134F), new PointF(104F, -110F),
      new PointF(123F, -127F), new PointF(170F, -174F), new PointF(203F, -192F), new PointF(167F, -194F),
      new PointF(146F, -145F), new PointF(156F, -189F), new PointF(163F, -196F), new PointF(123F, -196F),
      new PointF(104F, -151F), new PointF(116F, -111F), new PointF(138F, -142F), new PointF(110F, -155F),
      new PointF(72F, -121F), new PointF(116F, -123F), new PointF(149F, -146F), new PointF(118F, -147F),
      new PointF(77F, -181F), new PointF(38F, -172F), new PointF(78F, -173F), new PointF(119F, -155F),
      new PointF(156F, -151F), new PointF(162F, -117F), new PointF(130F, -140F), new PointF(119F, -175F),
      new PointF(94F, -134F), new PointF(108F, -198F), new PointF(66F, -170F), new PointF(106F, -157F),
      new PointF(134F, -129F), new PointF(167F, -162F), new PointF(143F, -149F), new PointF(134F, -117F),
      new PointF(91F, -89F), new PointF(65F, -130F), new PointF(93F, -153F), new PointF(131F, -171F),
      new PointF(187F, -186F), new PointF(125F, -178F), new PointF(85F, -166F), new PointF(91F, -125F),
      new PointF(128F, -151F), new PointF(163F, -153F), new PointF(174F, -110F), new PointF(153F, -138F),
      new PointF(137F, -181F), new PointF(78F, -198F), new PointF(122F, -189F), new PointF(116F, -161F),
      new PointF(156F, -127F), new PointF(124F, -147F), new PointF(88F, -129F), new PointF(70F, -95F),
      new PointF(90F, -138F), new PointF(126F, -184F), new PointF(173F, -196F), new PointF(159F, -190F),
      new PointF(133F, -152F)
  };

  /**
   * Returns the static array itself rather than a copy. Writing to an element, or to a point's x
   * or y, therefore changes the table for every later caller, so treat the result as read-only.
   */
  public static final PointF[] getAnchorPoints() {
    return anchorPoints;
  }

  /**
   * Edge table, with x from 288 to 425, clear of the anchor range, and y from -128 to 7. The point
   * (336, 7) is the only one whose y is positive.
   */
  private static final PointF[] edgePoints = new PointF[]{
      new PointF(323F, -62F), new PointF(345F, -25F), new PointF(390F, -70F), new PointF(425F, -99F),
      new PointF(393F, -78F), new PointF(350F, -42F), new PointF(311F, -26F), new PointF(301F, -58F),
      new PointF(345F, -78F), new PointF(389F, -60F), new PointF(356F, -25F), new PointF(316F, -13F),
      new PointF(315F, -52F), new PointF(327F, -73F), new PointF(371F, -110F), new PointF(380F, -70F),
      new PointF(389F, -29F), new PointF(352F, -56F), new PointF(304F, -99F), new PointF(342F, -88F),
      new PointF(373F, -71F), new PointF(365F, -37F), new PointF(336F, 7F), new PointF(296F, -8F),
      new PointF(297F, -34F), new PointF(326F, -82F), new PointF(349F, -110F), new PointF(391F, -75F),
      new PointF(389F, -44F), new PointF(350F, -59F), new PointF(320F, -75F), new PointF(320F, -104F),
      new PointF(353F, -70F), new PointF(389F, -34F), new PointF(421F, -50F), new PointF(403F, -77F),
      new PointF(358F, -113F), new PointF(347F, -78F), new PointF(361F, -57F), new PointF(332F, -33F),
      new PointF(288F, -39F), new PointF(305F, -86F), new PointF(348F, -78F), new PointF(373F, -33F),
      new PointF(387F, -55F), new PointF(361F, -40F), new PointF(315F, -46F), new PointF(346F, -81F),
      new PointF(390F, -98F), new PointF(410F, -77F), new PointF(370F, -62F), new PointF(334F, -33F),
      new PointF(307F, -56F), new PointF(313F, -85F), new PointF(339F, -58F), new PointF(363F, -45F),
      new PointF(336F, -66F), new PointF(338F, -98F), new PointF(340F, -128F), new PointF(358F, -100F),
      new PointF(375F, -75F), new PointF(349F, -74F), new PointF(312F, -59F), new PointF(347F, -73F),
      new PointF(371F, -60F)
  };

  /**
   * Like getAnchorPoints, this returns the shared array, so its points must not be changed in
   * place.
   */
  public static final PointF[] getEdgePoints() {
    return edgePoints;
  }

}
