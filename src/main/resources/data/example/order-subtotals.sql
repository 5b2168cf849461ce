Subtotalen van bestellingen
----
<p>Het subtotaal van elke bestelling (aantal &times; eenheidsprijs &times; (1 - korting))
voor de bestellingen tussen twee datums.</p>
----
SELECT o.id AS bestelling, o.besteldatum,
       SUM(l.aantal * l.eenheidsprijs * (1 - l.korting)) AS subtotaal
FROM orders o
JOIN order_lines l ON l.bestelling_id = o.id
WHERE o.besteldatum BETWEEN !{date Van}! AND !{date Tot en met}!
GROUP BY o.id, o.besteldatum
ORDER BY o.id
