package com.obmenix.varlib.model.sensors;


public class NumberSensorValue {
	public static CalculatedNumSensorValue getCalculatedValue(Sensor p0, double p1, SensorValueCalculator p2, Object p3, boolean p4, SensorCalculationContext p5) {
		throw new UnsupportedOperationException("SKELETON");
	}
}
