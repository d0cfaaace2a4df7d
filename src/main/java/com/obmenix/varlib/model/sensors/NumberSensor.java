package com.obmenix.varlib.model.sensors;


public class NumberSensor extends Sensor {
}
