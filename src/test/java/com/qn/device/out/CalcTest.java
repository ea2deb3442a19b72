/*
 * Robolectric tests of QNBleApi's user building and measurement calculations, driven through its
 * public calls from TestSupport's fresh or initialised API. Each test checks results against
 * values worked out inside the test: the order of buildUser's error codes, BMI and body fat from
 * physiqueCalculation against the formula in gallagher, and the age the protocol handler writes.
 * The others cover whether generateScaleData accepts a packed record, and the unit conversions.
 */
package com.qn.device.out;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.qn.device.constant.QNAreaType;
import com.qn.device.constant.UserGoal;
import com.qn.device.constant.UserShape;
import com.qn.device.listener.QNScaleDataListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import qn.sdk.internal.util.FileDataParser;
import qn.sdk.internal.util.QNDeviceModelData;

@RunWith(RobolectricTestRunner.class)
public class CalcTest {
    private static final Date TIME = new Date(1_700_000_000_000L);

    /**
     * Builds the packed record that generateScaleData takes: the fields as JSON with a fixed MAC,
     * Base64-encoded. time is inserted raw, so a number stays numeric and a quoted string arrives
     * as JSON text.
     */
    private static String record(String modelId, double weight, Object time, int resistance50, int resistance500, int heartRate) {
        String json = "{\"model_id\":\"" + modelId + "\",\"weight\":" + weight + ",\"measure_time\":" + time + ",\"resistance_50\":"
                + resistance50 + ",\"resistance_500\":" + resistance500 + ",\"heart_rate\":" + heartRate + ",\"mac\":\"AA:BB:CC:DD:EE:01\"}";
        return Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Expected body fat percentage, where male and asian are 1 or 0. For BMI 22.857 at age 30, a
     * man gets about 19.6 with asian 1 and about 16.7 with asian 0.
     */
    private static double gallagher(double bmi, int male, int age, int asian) {
        return 76.0D - 1097.8D / bmi - 20.6D * male + 0.053D * age + 95.0D * asian / bmi - 0.044D * asian * age + 154.0D * male / bmi
                + 0.034D * male * age;
    }

    /**
     * Each buildUser call adds its callback code to codes, so the assertion fixes both the code
     * and which check fires first when several would fail.
     */
    @Test
    public void buildUserChecksInItsOrder() throws Exception {
        QNBleApi api = TestSupport.freshApi();
        List<Integer> codes = new ArrayList<>();
        Date birthday = TestSupport.birthday(30);
        // Called before sdkInitialized is set, so it reports 1001 whatever the arguments.
        api.buildUser("u", 170, "male", birthday, TestSupport.results(codes));
        QNBleApi.sdkInitialized = true;
        api.buildUser("u", 170, "male", birthday, null, UserGoal.GOAL_NONE, TestSupport.results(codes));
        // Both gender and id are bad here, and 1014 for the gender comes before the 1013 that the
        // null id alone gives next.
        api.buildUser(null, 170, "x", birthday, TestSupport.results(codes));
        api.buildUser(null, 170, "male", birthday, TestSupport.results(codes));
        api.buildUser("u", 170, "male", new Date(System.currentTimeMillis() + 86_400_000L), TestSupport.results(codes));
        api.buildUser("u", 170, "male", birthday, 2, TestSupport.results(codes));
        // The int 2 gives 1016 again even with a shape and no goal, so that check precedes the
        // shape and goal match, which alone gives 1017 in the next call.
        api.buildUser("u", 170, "male", birthday, 2, UserShape.SHAPE_SLIM, UserGoal.GOAL_NONE, TestSupport.results(codes));
        api.buildUser("u", 170, "male", birthday, 0, UserShape.SHAPE_NONE, UserGoal.GOAL_LOSE_FAT, TestSupport.results(codes));
        // A negative value in any of the three trailing numbers gives 1006, the code the null
        // shape gave.
        api.buildUser("u", 170, "male", birthday, 0, UserShape.SHAPE_NONE, UserGoal.GOAL_NONE, -1.0D, TestSupport.results(codes));
        api.buildUser("u", 170, "male", birthday, 0, UserShape.SHAPE_NONE, UserGoal.GOAL_NONE, 0.0D, -1, 0, TestSupport.results(codes));
        api.buildUser("u", 170, "male", birthday, 0, UserShape.SHAPE_NONE, UserGoal.GOAL_NONE, 0.0D, 0, -1, TestSupport.results(codes));
        // Every check passes: an empty id is accepted where null was not, and the int after the
        // double, 3, becomes the user's index.
        QNUser user = api.buildUser("", 170, "female", birthday, 1, UserShape.SHAPE_SLIM, UserGoal.GOAL_LOSE_FAT, 0.5D, 3, 99,
                TestSupport.results(codes));
        assertEquals(List.of(1001, 1006, 1014, 1013, 1015, 1016, 1016, 1017, 1006, 1006, 1006, 0), codes);
        assertEquals(3, user.getIndex());
        assertEquals(UserShape.SHAPE_SLIM, user.getUserShape());
    }

    @Test
    public void physiqueCalculationUsesTheAsianVariantForAsia() throws Exception {
        QNBleApi api = TestSupport.initializedApi();
        QNUser user = TestSupport.user(api, "male", 175, 30);
        // The Asia area code selects asian 1 in the formula; area 0 selects 0.
        QNScaleData asia = api.physiqueCalculation(user, QNAreaType.AreaTypeAsia.getCode(), 70.0D, TIME);
        QNScaleData other = api.physiqueCalculation(user, 0, 70.0D, TIME);
        double bmi = 70.0D / (1.75D * 1.75D);
        // 70 divided by 1.75 squared is 22.857, which is kept to one decimal, hence the exact
        // 22.9.
        assertEquals(22.9D, asia.getBmi(), 0.0D);
        assertEquals(gallagher(bmi, 1, 30, 1), asia.getBodyFat(), 0.05D);
        assertEquals(gallagher(bmi, 1, 30, 0), other.getBodyFat(), 0.05D);
        assertEquals(TIME, other.getMeasureTime());
        assertNull(api.physiqueCalculation(TestSupport.otherGender(), 0, 70.0D, TIME));

        // A config without physique_calculation parses the flag as false, and physiqueCalculation
        // then returns null even for a valid user.
        QNDeviceModelData.setFileData(FileDataParser.parse("{\"app_id\":\"test-app\"}"));
        assertNull(api.physiqueCalculation(user, 0, 70.0D, TIME));
    }

    /**
     * Runs buildUser and the protocol handler's prepare for two birthdays and reads back the age
     * the handler writes, checking the month-and-day rule through the public API.
     */
    @Test
    public void agesCountByMonthAndDayAcrossLeapYears() throws Exception {
        QNBleApi api = TestSupport.initializedApi();
        api.setDataListener(TestSupport.recorder(QNScaleDataListener.class, TestSupport.calls()));
        QNBleDevice device = TestSupport.device(api, "AA:BB:CC:DD:EE:01", 100, 1);
        // Born on today's date in 2000, a leap year, and on tomorrow's date in 2001, which is not.
        Calendar leap = Calendar.getInstance();
        int leapAge = leap.get(Calendar.YEAR) - 2000;
        leap.set(Calendar.YEAR, 2000);
        Calendar common = Calendar.getInstance();
        common.add(Calendar.DAY_OF_MONTH, 1);
        // The birthday is tomorrow, so the age is one year less. Taking the year after the add
        // keeps this right on the year's last day, when tomorrow falls in the next year.
        int commonAge = common.get(Calendar.YEAR) - 2001 - 1;
        common.set(Calendar.YEAR, 2001);
        List<byte[]> written = new ArrayList<>();
        for (Calendar birthday : List.of(leap, common)) {
            QNUser user = api.buildUser("u", 175, "male", birthday.getTime(), (code, msg) -> { });
            // prepare writes through written::add, so written holds the writes for both users in
            // loop order.
            api.buildProtocolHandler(device, user, written::add, (code, msg) -> { }).prepare();
        }
        // The age is the fifth byte the handler writes.
        assertEquals(leapAge, written.get(0)[4]);
        assertEquals(commonAge, written.get(1)[4]);
    }

    /**
     * A record matching the measured values, up to 0.2 in weight, yields data whose heart rate and
     * body fat come from the inputs. The record's time may be epoch seconds or formatted text.
     */
    @Test
    public void generateScaleDataRebuildsAMatchingRecordFromDerivedResistances() throws Exception {
        QNBleApi api = TestSupport.initializedApi();
        QNUser user = TestSupport.user(api, "female", 165, 35);
        long seconds = TIME.getTime() / 1000L;
        QNScaleData data = api.generateScaleData(user, "0001", 60.0D, 301, 250, 70, record("0001", 60.2D, seconds, 301, 250, 70), TIME);
        assertNotNull(data);
        assertEquals(70, data.getHeartRate());
        // resistance 301 and secResistance 250 give the stored resistance50 299.
        double fatFree = -9.53D + 0.69D * 165 * 165 / 299.0D + 0.17D * 60.0D + 0.02D * 299;
        assertEquals((60.0D - fatFree) / 60.0D * 100.0D, data.getBodyFat(), 0.05D);
        // Formatted in the default time zone, which gives the same wall-clock time as TIME.
        String formatted = "\"" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(TIME) + "\"";
        assertNotNull(api.generateScaleData(user, "0001", 60.0D, 301, 250, 70, record("0001", 60.0D, formatted, 301, 250, 70), TIME));
    }

    /**
     * Each call differs from the measured values in one respect: text that is not packed, missing
     * fields, weight 0.6 off, time one second late, another model id, heart rate or resistance.
     */
    @Test
    public void generateScaleDataRefusesEveryMismatch() throws Exception {
        QNBleApi api = TestSupport.initializedApi();
        QNUser user = TestSupport.user(api, "female", 165, 35);
        long seconds = TIME.getTime() / 1000L;
        assertNull(api.generateScaleData(user, "0001", 60.0D, 301, 250, 70, "not packed!", TIME));
        assertNull(api.generateScaleData(user, "0001", 60.0D, 301, 250, 70,
                Base64.getEncoder().encodeToString("{\"weight\":60}".getBytes(StandardCharsets.UTF_8)), TIME));
        // Together with the accepted 60.2 above, this puts the weight tolerance between 0.2 and
        // 0.6.
        assertNull(api.generateScaleData(user, "0001", 60.0D, 301, 250, 70, record("0001", 60.6D, seconds, 301, 250, 70), TIME));
        assertNull(api.generateScaleData(user, "0001", 60.0D, 301, 250, 70, record("0001", 60.0D, seconds + 1, 301, 250, 70), TIME));
        assertNull(api.generateScaleData(user, "0001", 60.0D, 301, 250, 70, record("0002", 60.0D, seconds, 301, 250, 70), TIME));
        assertNull(api.generateScaleData(user, "0001", 60.0D, 301, 250, 70, record("0001", 60.0D, seconds, 301, 250, 71), TIME));
        assertNull(api.generateScaleData(user, "0001", 60.0D, 301, 250, 70, record("0001", 60.0D, seconds, 302, 250, 70), TIME));
    }

    @Test
    public void weightsConvertToEachUnit() throws Exception {
        QNBleApi api = TestSupport.freshApi();
        assertEquals(70.0D, api.convertWeight(70.0D, QNBleApi.WEIGHT_UNIT_KG), 0.0D);
        // 70 times 2.20462262 is about 154.32, and 70 times 0.157473044 about 11.02, each rounded
        // to one decimal.
        assertEquals(154.3D, api.convertWeight(70.0D, QNBleApi.WEIGHT_UNIT_LB), 0.0D);
        assertEquals(140.0D, api.convertWeight(70.0D, QNBleApi.WEIGHT_UNIT_JIN), 0.0D);
        assertEquals(11.0D, api.convertWeight(70.0D, QNBleApi.WEIGHT_UNIT_ST), 0.0D);
        assertEquals(70000.0D, api.convertWeight(70.0D, QNBleApi.WEIGHT_UNIT_G), 0.0D);
        assertEquals("154.3lb", api.convertWeightWithTargetUnit(70.0D, QNBleApi.WEIGHT_UNIT_LB));
    }
}
