/*
 * Mutable holder built by ServiceInvocationOperation with the service response, the exception that
 * was thrown or translated from an error response, and the task name passed to the operation.
 * Either response or exception can be null, and both are set when a response carried an error.
 */
package com.norlefen.feelit.communication.serviceoperation;

import com.norlefen.feelit.communication.responses.ServiceResponse;
import com.norlefen.feelit.environment.exceptions.MobileServiceException;

public class ServiceInvocationOperationResult {
    private ServiceResponse response;
    private MobileServiceException exception;
    private String taskName;

    public ServiceInvocationOperationResult(ServiceResponse _response, MobileServiceException _exception, String _taskName) {
        this.response = _response;
        this.exception = _exception;
        this.taskName = _taskName;
    }

    public ServiceResponse getResponse() {
        return response;
    }

    public void setResponse(ServiceResponse _response) {
        this.response = _response;
    }

    public MobileServiceException getException() {
        return this.exception;
    }

    public void setException(MobileServiceException exception) {
        this.exception = exception;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }
}
