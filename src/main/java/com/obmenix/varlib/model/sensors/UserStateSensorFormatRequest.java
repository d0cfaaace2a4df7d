package com.obmenix.varlib.model.sensors;


public class UserStateSensorFormatRequest extends UserSensorFormatRequest {
}
