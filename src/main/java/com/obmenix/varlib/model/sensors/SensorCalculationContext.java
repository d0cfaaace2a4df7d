package com.obmenix.varlib.model.sensors;


public class SensorCalculationContext {
}
