package com.beldador.smartpark.api

/**
 * Request body sent by both insertParkingAppointment and selectOrderDetailByTime; its fields are
 * var, so callers may reassign them before sending.
 */
data class AppointmentRO(
    var appointmentTime: String,
    var parkId: String,
    var plate: String
)
