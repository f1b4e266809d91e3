/*
 * Tests CarInfoBean.check, which gives a CarInfoFormatStatus for a car entered as province sign,
 * plate, frame number (classno) and engine number. The helper fills frame and engine with valid
 * text, so each test varies only the fields under check.
 */
package com.ellaza.violation.bean;

import static org.junit.Assert.assertEquals;

import com.ellaza.violation.bean.CarInfoBean.CarInfoFormatStatus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The check of a car entered on "add car" (violation lookup). */
@RunWith(RobolectricTestRunner.class)
public class CarInfoBeanTest {

    @Test
    public void lowerCasePlateOfSixOrSevenIsAccepted() {
        // Lower case is accepted, and getCarLicenceNum joins province and plate with the plate
        // upper-cased.
        assertEquals(CarInfoFormatStatus.FORMAT_OK, car("京", "a12345").check());
        // Seven signs pass as well as six.
        assertEquals(CarInfoFormatStatus.FORMAT_OK, car("京", "AD12345").check());
        assertEquals("京A12345", car("京", "a12345").getCarLicenceNum());
    }

    @Test
    public void plateMustStartWithALetterAndHaveSixOrSevenSigns() {
        // Five signs, a leading digit and eight signs each give the same plate error.
        assertEquals(CarInfoFormatStatus.CAR_NUM_ERROR, car("京", "A1234").check());
        assertEquals(CarInfoFormatStatus.CAR_NUM_ERROR, car("京", "112345").check());
        assertEquals(CarInfoFormatStatus.CAR_NUM_ERROR, car("京", "A123456X").check());
    }

    @Test
    public void provinceIsCheckedFirstThenFrameThenEngine() {
        // An empty province is reported although the plate "A1234" is also too short, so the
        // province check runs first.
        assertEquals(CarInfoFormatStatus.CAR_NUM_TOP_EMPTY, car("", "A1234").check());
        CarInfoBean noFrame = car("京", "A12345");
        noFrame.setClassno("");
        noFrame.setEngineno("");
        // With both frame and engine empty, the frame error is reported; once a frame is set, the
        // engine error shows.
        assertEquals(CarInfoFormatStatus.CLASSNO_EMPTY, noFrame.check());
        noFrame.setClassno("F1");
        assertEquals(CarInfoFormatStatus.ENGINENO_EMPTY, noFrame.check());
    }

    private static CarInfoBean car(String province, String plate) {
        CarInfoBean car = new CarInfoBean();
        car.setCarNumTop(province);
        car.setCarNum(plate);
        car.setClassno("F12345");
        car.setEngineno("E12345");
        return car;
    }
}
