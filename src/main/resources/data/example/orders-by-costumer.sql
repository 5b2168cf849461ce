Bestellingen van een klant
----
<p>Alle bestellingen van de gekozen klant, de oudste eerst.</p>
----
SELECT o.id AS bestelling, o.besteldatum, c.naam AS klant, c.stad, c.maandblad
FROM orders o
JOIN customers c ON c.id = o.klant_id
WHERE o.klant_id = !{klant Klant}!
ORDER BY o.besteldatum
