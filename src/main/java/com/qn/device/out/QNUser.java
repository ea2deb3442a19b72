/*
 * Holds a person's body attributes, scale slot (index and secret) and measurement preferences, and
 * converts to and from the BleUser model. init sets the core fields in one call and returns this;
 * selfhood, body-age and fat measurement have their own setters. toBleUser accepts only the exact
 * strings male and female, coding them 1 and 0. fromBleUser maps back and overwrites only the
 * fields BleUser carries.
 */
package com.qn.device.out;

import com.qingniu.scale.model.BleUser;
import com.qn.device.constant.UserGoal;
import com.qn.device.constant.UserShape;

import java.util.Date;

/**
 * A user of a body scale. QNBleApi.buildUser checks and builds one.
 */
public class QNUser {
    private String userId;
    private int height;
    private String gender;
    private Date birthDay;
    private int athleteType;
    /**
     * Starts at SHAPE_NONE, but init overwrites it even with null.
     */
    private UserShape userShape = UserShape.SHAPE_NONE;
    /**
     * Starts at GOAL_NONE, but init overwrites it even with null.
     */
    private UserGoal userGoal = UserGoal.GOAL_NONE;
    private double clothesWeight;
    private int index;
    private int secret;
    /**
     * Null means indicators are shown; see isIndicateDis.
     */
    private QNIndicateConfig indicateConfig;
    private int selfhood;
    private boolean adjustBodyAge;
    /**
     * Starts true, so fat is measured until setMeasureFat(false).
     */
    private boolean measureFat = true;

    /**
     * Sets every field the arguments give and returns this user.
     */
    public QNUser init(String userId, int height, String gender, Date birthDay, int athleteType, UserShape userShape, UserGoal userGoal,
                       double clothesWeight, int index, int secret, QNIndicateConfig indicateConfig) {
        this.userId = userId;
        this.height = height;
        this.gender = gender;
        this.birthDay = birthDay;
        this.athleteType = athleteType;
        this.userShape = userShape;
        this.userGoal = userGoal;
        this.clothesWeight = clothesWeight;
        this.index = index;
        this.secret = secret;
        this.indicateConfig = indicateConfig;
        return this;
    }

    /**
     * Returns null for a gender other than "male" or "female". The slot index and secret are
     * carried only for a user-managed scale.
     */
    public BleUser toBleUser(QNUser user, boolean userScale) {
        // Reads every field from the argument, not from this object, so u.toBleUser(v, b) converts
        // v. The match is case-sensitive, so Male or null also returns null.
        if (!"male".equals(user.gender) && !"female".equals(user.gender)) {
            return null;
        }
        BleUser bleUser = new BleUser();
        bleUser.setUserId(user.userId);
        bleUser.setHeight(user.height);
        bleUser.setGender("male".equals(user.gender) ? 1 : 0);
        bleUser.setBirthday(user.birthDay);
        bleUser.setAthleteType(user.athleteType);
        // With userScale false, index and key are never set on the BleUser.
        if (userScale) {
            bleUser.setUserIndex(user.index);
            bleUser.setUserKey(user.secret);
        }
        return bleUser;
    }

    /**
     * Shape, goal, clothes weight, indicator config, selfhood and the two flags keep their current
     * values.
     */
    public void fromBleUser(BleUser bleUser) {
        this.userId = bleUser.getUserId();
        this.height = bleUser.getHeight();
        // Any code other than 1, not only 0, becomes female.
        this.gender = bleUser.getGender() == 1 ? "male" : "female";
        this.birthDay = bleUser.getBirthday();
        this.athleteType = bleUser.getAthleteType();
        this.index = bleUser.getUserIndex();
        this.secret = bleUser.getUserKey();
    }

    public String getUserId() {
        return this.userId;
    }

    public int getHeight() {
        return this.height;
    }

    public String getGender() {
        return this.gender;
    }

    public Date getBirthDay() {
        return this.birthDay;
    }

    public int getAthleteType() {
        return this.athleteType;
    }

    public UserShape getUserShape() {
        return this.userShape;
    }

    public UserGoal getUserGoal() {
        return this.userGoal;
    }

    public double getClothesWeight() {
        return this.clothesWeight;
    }

    public int getIndex() {
        return this.index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getSecret() {
        return this.secret;
    }

    public void setSecret(int secret) {
        this.secret = secret;
    }

    /**
     * The algorithm the user chose, which replaces the resolved one when valid (above 0).
     */
    public int getSelfhood() {
        return this.selfhood;
    }

    public void setSelfhood(int selfhood) {
        this.selfhood = selfhood;
    }

    /**
     * 0 or any negative value means the user made no choice.
     */
    public boolean isSelfhoodValid() {
        return this.selfhood > 0;
    }

    public boolean isAdjustBodyAge() {
        return this.adjustBodyAge;
    }

    public void setAdjustBodyAge(boolean adjustBodyAge) {
        this.adjustBodyAge = adjustBodyAge;
    }

    /**
     * Whether the scale shows its indicators: yes unless the indicator config hides them.
     */
    public boolean isIndicateDis() {
        return this.indicateConfig == null || this.indicateConfig.isShowIndicator();
    }

    public boolean isMeasureFat() {
        return this.measureFat;
    }

    public void setMeasureFat(boolean measureFat) {
        this.measureFat = measureFat;
    }

    /**
     * The secret is kept out of the text, which is logged.
     */
    @Override
    public String toString() {
        // The indicator config and the body-age and fat flags are also left out.
        return "QNUser{userId=" + this.userId + ", height=" + this.height + ", gender=" + this.gender + ", birthDay=" + this.birthDay
                + ", athleteType=" + this.athleteType + ", userShape=" + this.userShape + ", userGoal=" + this.userGoal
                + ", clothesWeight=" + this.clothesWeight + ", index=" + this.index + ", selfhood=" + this.selfhood + "}";
    }
}
