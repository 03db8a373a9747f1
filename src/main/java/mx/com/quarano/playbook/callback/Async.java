package mx.com.quarano.playbook.callback;

import java.util.List;

import mx.com.quarano.playbook.model.DetalleTicket;

/**
 * Runs an asynchronous step for each DetalleTicket in order. The next step starts only after the
 * previous one reports through its CallbackOut.
 */
public class Async {

    List<DetalleTicket> list;//contains the elements to iterate
    CallbackItem iterator; //callback that will be fired for every element in the collection (list) to be executed
    CallbackOut callbackOut;
    int index; // index position of current iteration

    /**
     * State lives in fields, so one instance must run only one series at a time. A null or empty
     * list fires callbackOut at once with true.
     */
    public void eachSeries( List<DetalleTicket> list, CallbackItem iterator, CallbackOut callbackOut ){

        this.list = list;
        this.iterator = iterator;
        this.callbackOut = callbackOut;
        this.index = 0;

        if( list == null || list.isEmpty() ){//validate both null and empty collection
            callbackOut.callbackFunction(true);//fire callback with flag info
        }else
            iterate();
    }

    /**
     * The first step reporting true ends the series with true. After the last element succeeds,
     * callbackOut gets false.
     */
    void iterate(){
        //calls the iteration and attaches an inner callback to execute - before the next iteration
        iterator.callbackFunction( list.get(index), new CallbackOut() {
            @Override
            public void callbackFunction(boolean error) {

                if( error ){
                    callbackOut.callbackFunction( error );
                }else{
                    index++;//increase the iteration index
                    //check the iteration index is out of bound
                    if( index >= list.size() )
                        //fire callback with flag info
                        callbackOut.callbackFunction(false);
                    else{
                        iterate();//otherwise call the next iteration
                    }
                }
            }
        });
    }
}
