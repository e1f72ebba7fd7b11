/*
 * Prints a batch of already built cheque reports to PDF one at a time, reporting a note and a
 * percentage as it goes.
 */
package ie.torletec.cheque;

import ie.galrirel.common.Progressable;

import java.util.Collection;

public class PrintCheques extends Progressable {

	private Collection<Cheque> cheques;
	
	public PrintCheques(Collection<Cheque> cheques){
		this.cheques = cheques;
	}
	
	public void print(){
		
        fireNoteChange( "Starting cheque run..." );
        fireProgressChange( 0 );
        int size = cheques.size();
        int counter = 0;
        
        float progress = 0;
        
        fireProgressChange( 0 );
        
		for (Cheque cheque : cheques) {
			// The percentage is taken before counter grows, so three cheques report 0, 33 and 66;
			// an empty collection skips the loop, so there is no division by zero.
			progress = (counter * 100) / size;
			fireProgressChange( (int) progress );
			counter++;
			fireNoteChange( "Printing cheque " + counter + " of " + size + "." );
			cheque.printPDF(false);
		}
	}
}
