/*
 * Fills the file-name text area given at construction with a path chosen in the platform file
 * dialog when the Browse button fires.
 */
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class BrowseDialog extends Frame implements ActionListener
{
  public TextArea filea;
  public FileDialog  dialog;
  public BrowseDialog(TextArea filea)
  {
    this.filea = filea;
  }

  public void actionPerformed(ActionEvent e)
  {
    if( e.getActionCommand() == "Browse")
    {
      Frame temp = new Frame();
      dialog = new FileDialog(temp, "Select a File");
      // The dialog is modal, so this returns only after a pick or a cancel; a cancel gives a null
      // file and leaves the field as it was.
      dialog.setVisible(true);
      String file = dialog.getFile();
      temp.dispose();
      if( file != null)
      filea.setText( dialog.getDirectory() + file );
    }
  }
}
