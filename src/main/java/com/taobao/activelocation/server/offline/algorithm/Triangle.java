/*
 * Estimates a position from a list of reference points, each with a coordinate and a signal
 * strength (RSSI). getLocation runs calCenterCoord, which turns each RSSI into a circle radius and
 * chooses a method by the number of points: none keeps the previous location, one copies its
 * latitude and longitude, two intersects two circles, and three or more combine pairwise circle
 * intersections. After the first getLocation, the two-point case uses the saved location to choose
 * between two intersection points.
 */
package com.taobao.activelocation.server.offline.algorithm;

import com.pnf.dex2jar;

import java.util.ArrayList;

/**
 * 三角形...
 */
public class Triangle {
    /**
     * Set by getLocation; until then the two-point case takes the midpoint of the two
     * intersections rather than the one nearest the previous result.
     */
    boolean isLastLocationSaved = false;
    private Location mLastLocation;
    private Location mLocation;
    private ArrayList<RefPointInfo> mRefList;
    private int mRefPointType = 0;

    /**
     * Values matching mRefPointType: 0 selects the AP coefficients in the two-point case, and any
     * other value selects the cell coefficients.
     */
    public final int APTYPE=0;
    public final int CellTYPE=1;
    double mCoefficientAForAP = -48.73;      //模型系数A
    double mCoefficientLossForAP = 1.9;      //模型系数n

    double mCoefficientAForCell = -48.73;      //模型系数A
    double mCoefficientLossForCell = 1.9;      //模型系数n


    /**
     * Starts with an empty list, so getLocation leaves the default Location unchanged until
     * setRefList supplies points.
     */
    public Triangle() {
        mRefList = new ArrayList<RefPointInfo>();
        mLastLocation = new Location();
        mLocation = new Location();
    }

    public Triangle(ArrayList<RefPointInfo> RefList,int refPointType) {
        mRefList = RefList;
        mRefPointType=refPointType;
        mLastLocation = new Location();
        mLocation = new Location();
    }

    public void setRefList(ArrayList<RefPointInfo> RefList) {
        mRefList = RefList;
    }

    /**
     * mLastLocation is assigned the same object as mLocation, so after this call both fields refer
     * to one Location and later computations update the object returned here.
     */
    public Location getLocation() {
        calCenterCoord();
        mLastLocation = mLocation;
        isLastLocationSaved = true;
        return mLastLocation;
    }

    //---------------------------------------
    //计算中心坐标
    //---------------------------------------
    private void calCenterCoord() {
        dex2jar.b(dex2jar.a() ? 1 : 0);

        // With no reference points nothing is written, so the previous or default location is
        // returned.
        if (mRefList.size() == 0) {

        }
        else if (mRefList.size() == 1) {
            //一个参考点时，直接设置位置
            mLocation.setGPSLocation(mRefList.get(0).getLatitude(),
                    mRefList.get(0).getLongitude());
        }
        else if (mRefList.size() == 2) {
            if(mRefPointType==0){
                calLocationBasedOnTwoPoints(mCoefficientAForAP, mCoefficientLossForAP, mRefList);
            }else
            {
                calLocationBasedOnTwoPoints(mCoefficientAForCell, mCoefficientLossForCell,mRefList);

            }
        }


        else  {
            // Three or more points always use the cell coefficients, whatever mRefPointType is,
            // and only the first three points are read.
            calLocationBasedOnThreePoints(mCoefficientAForCell, mCoefficientLossForCell,mRefList);
        }
    }


    //---------------------------------------
    //计算半径
    //---------------------------------------
    private double getRadius(double CoefficientA, double RSSI,
                             double CoefficientLoss) {
        // Log-distance model r = 10^((A − RSSI) / (10n)). With A = −48.73, n = 1.9 and RSSI =
        // −68.73, the exponent is 20 / 19 ≈ 1.053, so r ≈ 11.3; an RSSI equal to A gives r = 1.
        return Math.pow(10, (CoefficientA - RSSI) / (10 * CoefficientLoss));
    }

    //---------------------------------------
    //基于两个参考点计算位置
    //---------------------------------------
    private void calLocationBasedOnTwoPoints(double CoefficientA,double CoefficientLoss,ArrayList<RefPointInfo> mRefList) {
        if (mRefList.size() >= 2) {
            Point p1 = mRefList.get(0).getPoint();
            Point p2 = mRefList.get(1).getPoint();

            double r1 = getRadius(CoefficientA, mRefList.get(0).getRSSI()
                    , CoefficientLoss);
            double r2 = getRadius(CoefficientA, mRefList.get(1).getRSSI()
                    , CoefficientLoss);

            //计算出两个圆的交点
            ArrayList<Point> IntersectionArray = Arithmetic
                    .getIntersectionPointsOfTwoCircles(p1, r1, p2, r2);

            // Any non-empty result is read at indexes 0 and 1, so it is assumed to hold two
            // points.
            if (IntersectionArray.size() == 0) {
                //两个圆没有交点时，直接将位置设为Ap1位置
                mLocation.setXY(p1.getX(), p1.getY());
            }
            //两个圆有两个交点的情况
            else if (isLastLocationSaved) {
                // Keeps the intersection closer to the previous result, which holds the estimate
                // steady between calls.
                if (IntersectionArray.get(0).distance(mLastLocation.getPoint()) < IntersectionArray.get(1)
                        .distance(mLastLocation.getPoint())) {
                    mLocation.setPoint(IntersectionArray.get(0));
                } else {
                    mLocation.setPoint(IntersectionArray.get(1));
                }
            }
            //更新之前
            else {
                //中点
                mLocation.setXY(
                        (IntersectionArray.get(0).getX() + IntersectionArray.get(1).getX()) / 2,
                        (IntersectionArray.get(0).getY() + IntersectionArray.get(1).getY()) / 2
                );
            }
        }
    }

    //---------------------------------------
    //基于三个个参考点计算位置
    //---------------------------------------
    private void calLocationBasedOnThreePoints(double CoefficientA,double CoefficientLoss,ArrayList<RefPointInfo> mRefList) {

        if (mRefList.size() >= 3) {
            Point p1 = mRefList.get(0).getPoint();
            Point p2 = mRefList.get(1).getPoint();
            Point p3 = mRefList.get(2).getPoint();

            double r1 = getRadius(CoefficientA, mRefList.get(0).getRSSI()
                    , CoefficientLoss);
            double r2 = getRadius(CoefficientA, mRefList.get(1).getRSSI()
                    , CoefficientLoss);
            double r3 = getRadius(CoefficientA, mRefList.get(2).getRSSI()
                    , CoefficientLoss);

            //计算三个圆的交点
            Point IntersectionPoint1 = Arithmetic
                    .getIntersectionPointOfTwoCircles(p1, r1, p2, r2, p3, r3);
            Point IntersectionPoint2 = Arithmetic
                    .getIntersectionPointOfTwoCircles(p1, r1, p3, r3, p2, r2);
            Point IntersectionPoint3 = Arithmetic
                    .getIntersectionPointOfTwoCircles(p2, r2, p3, r3, p1, r1);

            // If all three intersections exist, their average is used; otherwise the plain
            // centroid of the three reference points is used, so for (0,0), (3,0) and (0,3) the
            // result is (1,1).
            if (IntersectionPoint1 != null && IntersectionPoint2 != null && IntersectionPoint3 != null) {
                double x = (IntersectionPoint1.getX() + IntersectionPoint2.getX() +
                        IntersectionPoint3.getX()) / 3;
                double y = (IntersectionPoint1.getY() + IntersectionPoint2.getY() +
                        IntersectionPoint3.getY()) / 3;
                mLocation.setXY(x, y);
            } else {
                double x = (p1.getX() + p2.getX() + p3.getX()) / 3;
                double y = (p1.getY() + p2.getY() + p3.getY()) / 3;
                mLocation.setXY(x, y);
            }
        }
    }

}
